package com.quarinex.component.base;

import java.io.Serializable;

/**
 * Base of the plain data holders that are parsed from responses and passed in intents.
 */
public class BaseBean implements Serializable {
}
