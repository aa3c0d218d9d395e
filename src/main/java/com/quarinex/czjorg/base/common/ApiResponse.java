/*
 * Carries the status code and message shared by server replies; errno 0 means success.
 */
package com.quarinex.czjorg.base.common;

import android.text.TextUtils;

import java.io.Serializable;

public class ApiResponse implements Serializable {
    public static final int SUCCESS_ERRNO = 0;
    public static final int ERRNO_RELOGIN = 505;
    public static final int ERRNO_SESSION_INVALID = 60006;
    public static final int ERRNO_SESSION_EXPIRED = 60007;
    public static final int ERRNO_ACCOUNT_LOCKED = 60103;

    /**
     * Starts at -1 so a reply that never sets errno is not reported as a success.
     */
    private int errno = -1;
    private String errmsg;
    private String msg;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getErrmsg() {
        // Falls back to msg when errmsg is null or empty; getMessage returns the same value.
        return TextUtils.isEmpty(errmsg) ? msg : errmsg;
    }

    public String getMessage() {
        return TextUtils.isEmpty(errmsg) ? msg : errmsg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return errno == SUCCESS_ERRNO;
    }

    /**
     * Only code 505 counts here; the session and account codes above are not checked by this
     * method.
     */
    public boolean isReloginRequired() {
        return errno == ERRNO_RELOGIN;
    }

}
