/*
 * Declares the h5 module as a BaseModule subclass that adds no members.
 */
package com.quarinex.component.h5;

import modules.BaseModule;

public class H5Module extends BaseModule {}
