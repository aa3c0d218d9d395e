/*
 * Base activity that ties shared page services to the Android lifecycle. It sets up an optional
 * swipe layout across onCreate and onPostCreate, pairs statistics tracking between onResume and
 * onPause, and attaches a PageHelper in onCreate that it releases in onDestroy. It also hosts
 * dialogs, login prompts and routing, dismissing the previously shown general or login dialog
 * before showing a new one. Resource lookups are reset to a default configuration on every call.
 */
package com.quarinex.component.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;

import api.AppInternal;
import url.UrlInterceptor;

import com.quarinex.czjorg.R;
import com.quarinex.component.dialog.ConfirmDialog;
import com.quarinex.component.dialog.KidDialogFragment;
import com.quarinex.component.router.InviteParams;
import com.quarinex.component.router.Router.BundleConvertible;
import com.quarinex.component.statistic.ReportPoint;
import com.quarinex.component.statistic.StatisticTracker;
import com.quarinex.component.view.swipe.SwipeLayoutController;

public class KidBaseActivity extends AppCompatActivity implements UrlInterceptor.InterceptorContext, PageHost {

    private PageHelper pageHelper;
    private SwipeLayoutController swipeHelper;
    protected Context hostContext;
    /**
     * Separate slots, so showing a login prompt does not dismiss a general dialog, and the
     * reverse.
     */
    protected KidDialogFragment currentDialog;
    private KidDialogFragment confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isSwipeEnabled must return the same value here and in onPostCreate: the layout is
        // created now and attached there, after subclasses have set their content view.
        if (isSwipeEnabled()) {
            swipeHelper = new SwipeLayoutController(this);
            swipeHelper.createLayout();
        }
        hostContext = this;
        initPageHelper();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isSwipeEnabled()) {
            swipeHelper.attachToActivity();
        }
    }

    private void initPageHelper() {
        pageHelper = new PageHelper();
        pageHelper.attach(KidBaseActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a statistics point, and each pause flushes the point that
        // getReportPoint returns.
        StatisticTracker.trackPoint(getReportPoint());
        onPageActive(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticTracker.flush(getReportPoint());
        onPageActive(false);
    }

    private void onPageActive(boolean visible) {
    }

    /**
     * A point passed as the key_page_point intent extra takes precedence, and that extra must be a
     * ReportPoint for the cast to succeed; without it the point is looked up by class name.
     */
    protected ReportPoint getReportPoint() {
        Intent intent = getIntent();
        Parcelable parcelable = intent.getParcelableExtra("key_page_point");
        return parcelable != null ? (ReportPoint) parcelable : StatisticTracker.getReportPoint(getClass().getName());
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, so settings such as font scale are
        // overridden for these resources; if the update throws, the unmodified resources are
        // returned.
        Resources res;
        try {
            res = super.getResources();
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        } catch (Exception e) {
            res = super.getResources();
        }
        return res;
    }

    /**
     * Shows the PageHelper loading indicator; this and onRequestFinished are no-ops once onDestroy
     * has cleared the helper.
     */
    public void resumeHelper() {
        if (pageHelper != null) {
            pageHelper.showLoading();
        }
    }

    public void onRequestFinished() {
        if (pageHelper != null) {
            pageHelper.hideLoading();
        }
    }

    @Override
    public void showDialog(KidDialogFragment dialog) {
        // Dismisses the current dialog first, then shows the new one only if it is not already
        // added and the activity is not finishing. Exceptions are swallowed; if show throws,
        // currentDialog stays null.
        try {
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }
            if (dialog != null && !dialog.isAdded() && !isFinishing()) {
                dialog.show(getSupportFragmentManager(), null);
                currentDialog = dialog;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestError(final int eventId, final int code) {
        // createLoginDialog may be overridden, or return null to show nothing; confirming the
        // dialog reaches onDialogConfirm with the same eventId and code.
        KidDialogFragment loginDialog = createLoginDialog(eventId, code);
        try {
            if (confirmDialog != null) {
                confirmDialog.dismiss();
                confirmDialog = null;
            }
            if (loginDialog != null && !loginDialog.isAdded() && !isFinishing()) {
                loginDialog.show(getSupportFragmentManager(), null);
                confirmDialog = loginDialog;
            }
        } catch (Exception e) {
        }
    }

    protected KidDialogFragment createLoginDialog(final int eventId, final int code) {
        return ConfirmDialog.createWithResources(R.string.base_login_somewhere, R.string.base_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDialogConfirm(eventId, code);
            }
        });
    }

    @Override
    public void gotoLogin(int eventId, int code) {
        // Routes to the orgLogin page with eventId and code packed into a bundle; routing failures
        // are ignored.
        try {
            BundleConvertible params = new InviteParams().setEventid(eventId).setCode(code);
            AppInternal.instance.getRouter().route(this, "orgLogin", params.toBundle());
        } catch (Exception e) {
        }
    }

    @Override
    public int getHostId() {
        // Returns hashCode(), the identity hash unless a subclass overrides it.
        return hashCode();
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    public void openPage(Class<?> clazz) {
        openPage(clazz, null);
    }

    public void openPage(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // The bundle, when given, is added to the intent extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void onDialogConfirm(int eventId, int code) {
        if (pageHelper != null) {
            pageHelper.confirm(eventId, code);
        }
    }

    public void onRequestResult(int eventId, int code) {
        if (pageHelper != null) {
            pageHelper.handleResult(eventId, code);
        }
    }

    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The helper is released and cleared; later calls into it are skipped by their null
        // checks.
        super.onDestroy();
        currentDialog = null;
        pageHelper.release();
        pageHelper = null;
    }
}
