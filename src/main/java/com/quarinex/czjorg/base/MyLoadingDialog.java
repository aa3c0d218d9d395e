/*
 * A dialog fragment that shows an indeterminate progress dialog with a fixed loading message. The
 * dialog is marked cancelable, but a touch outside it does not dismiss it, because
 * canceledOnTouchOutside stays false.
 */
package com.quarinex.czjorg.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.quarinex.component.dialog.KidDialogFragment;
import com.quarinex.czjorg.R;

/**
 * 数据加载对话框显示
 */
public class MyLoadingDialog extends KidDialogFragment {

    private boolean canceledOnTouchOutside = false;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomProgressDialog dialog = new CustomProgressDialog(getActivity(), R.style.CustomDialog);
        dialog.setMessage("数据加载中, 请稍后");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}
