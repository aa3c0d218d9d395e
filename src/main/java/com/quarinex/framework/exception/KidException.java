package com.quarinex.framework.exception;

/**
 * The app's one error type: a message fit to show the user, and a code (0 when none is given;
 * the network layer uses 1 for a failed request and 2 for a body it could not parse).
 */
public class KidException extends RuntimeException {

    private final int code;

    public KidException(String message) {
        this(message, 0);
    }

    public KidException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * True for a request that failed on the network (code 1), so the screen shows its network
     * error state rather than an empty one.
     */
    public boolean isNetError() {
        return code == 1;
    }
}
