package com.quarinex.component.base;

import com.quarinex.component.dialog.KidDialogFragment;

/**
 * A screen as PageHelper sees it: it shows one dialog at a time, shows the re-login prompt and
 * opens the login page.
 */
public interface PageHost {

    /**
     * Shows the dialog in place of the current one; null only dismisses the current one.
     */
    void showDialog(KidDialogFragment dialog);

    void onRequestError(int eventId, int code);

    void gotoLogin(int eventId, int code);
}
