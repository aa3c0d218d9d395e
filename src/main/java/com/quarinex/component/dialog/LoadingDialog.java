/*
 * Shows an indeterminate progress dialog with the base_loading text, created fresh in
 * onCreateDialog.
 */
package com.quarinex.component.dialog;

import com.quarinex.czjorg.R;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

public class LoadingDialog extends KidDialogFragment {

    /**
     * Nothing here changes this, so a touch outside does not cancel the dialog, while the back key
     * does because it is cancelable.
     */
    private boolean canceledOnTouchOutside = false;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.base_loading));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

}
