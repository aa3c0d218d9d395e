package com.quarinex.component.base;

import com.quarinex.component.dialog.LoadingDialog;

/**
 * Drives a page's loading dialog and its re-login flow through the attached PageHost.
 */
public class PageHelper {

    private PageHost host;

    public PageHelper() {
    }

    public void attach(PageHost host) {
        this.host = host;
    }

    /**
     * Shows the loading dialog.
     */
    public void showLoading() {
        if (host != null) {
            host.showDialog(new LoadingDialog());
        }
    }

    /**
     * Hides the loading dialog.
     */
    public void hideLoading() {
        if (host != null) {
            host.showDialog(null);
        }
    }

    /**
     * A request answered that the login is no longer valid: the host shows the re-login prompt.
     */
    public void handleResult(int eventId, int code) {
        if (host != null) {
            host.onRequestError(eventId, code);
        }
    }

    /**
     * The re-login prompt was confirmed: the host opens the login page.
     */
    public void confirm(int eventId, int code) {
        if (host != null) {
            host.gotoLogin(eventId, code);
        }
    }

    public void release() {
        host = null;
    }
}
