/*
 * Base activity that fixes the setup order for pages. onCreate sets the content layout from
 * getLayoutId, optionally styles the status bar, calls initView2 and registers the page with
 * ActivityStack, and onPostCreate then calls initData. It also opens other pages with optional
 * extras, sends the user to login, keeps at most one dialog tracked, and reports page start and
 * end from onResume and onPause.
 */
package com.quarinex.czjorg.base.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import stats.PageTracker;
import util.StatusBarUtil;
import app.util2.ActivityStack;

import com.quarinex.component.dialog.KidDialogFragment;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.MyLoadingDialog;
import com.quarinex.czjorg.ui.dialog.SPConfirmDialog;
import com.quarinex.czjorg.ui.login.activity.LoginActivity;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends CheckPermissionsActivity implements RequestCallback, PageLifecycle {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView and initView2 so that subclass setup code can already use it.
        context = this;
        setContentView(getLayoutId());
        if (isStatusBarEnabled()) {
            StatusBarUtil.applyStyle(this, 0xff);
        }
        initView2(savedInstanceState);

        // Registered last and removed in onDestroy, which keeps the stack in step with live
        // activities.
        ActivityStack.getInstance().attach(this);
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and any state restore, so views built in initView2 exist when data
        // loading starts.
        initData();
    }

    @Override
    public void openPage(Class<?> cls) {
        openPage(cls, null);
    }

    @Override
    public void openPage(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void gotoLogin(int requestCode, int resultCode) {
        startActivity(new Intent(this, LoginActivity.class));
        // Starts the login page first, then asks ActivityStack to clear the registered pages.
        ActivityStack.getInstance().clear();
    }

    @Override
    public void showDialog(KidDialogFragment df) {
        try {
            // Dismisses the tracked dialog first so that only one stays in currentDialog.
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }
            KidDialogFragment loadingDialog = new MyLoadingDialog();
            // Nothing is shown for a null or already added dialog, or while the activity is
            // finishing.
            if (df != null && !df.isAdded() && !isFinishing()) {
                loadingDialog.show(getSupportFragmentManager(), "");
                currentDialog = loadingDialog;
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected KidDialogFragment createLoginDialog(final int requestCode, final int resultCode) {
        SPConfirmDialog df = SPConfirmDialog.createWithMessagePosRes(R.string.base_login_somewhere, R.string.base_confirm, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDialogConfirm(requestCode, resultCode);
                    }
                });
        // Has no cancel button and cannot be cancelled, so the user can only confirm, which calls
        // onDialogConfirm with the original codes.
        df.setCancelHidden(true);
        df.setCancelable(false);
        return df;
    }

    /**
     * The four loading helpers delegate to the inherited resumeHelper and onRequestFinished.
     */
    public void showLoadingDialog() {
        resumeHelper();
    }

    public void hideLoadingDialog() {
        onRequestFinished();
    }

    public void showLoading() {
        resumeHelper();
    }

    public void hideLoading() {
        onRequestFinished();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().detach(this);
    }

}
