package com.quarinex.component.router;

import com.quarinex.component.share.ShareParam;

/**
 * Adds nothing to ShareParam. It is only a separate type in the router package.
 */
public class EnterShareModel extends ShareParam {
}
