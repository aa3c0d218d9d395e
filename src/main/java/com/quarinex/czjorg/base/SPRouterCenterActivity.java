/*
 * Receives a link URI in its launching intent, routes it, and finishes at once without showing a
 * layout. If the app's process is running and HomeActivity is the base of a running task, the URL
 * is stored on AppContext and the orgHome route opens with pageId "1". Otherwise the URL is stored
 * the same way and the orgSplash route opens. getLayoutId returns 0, and setContentView skips 0,
 * so no view is inflated.
 */
package com.quarinex.czjorg.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;

import account.AccountManager;

import com.quarinex.czjorg.app.AppContext;
import com.quarinex.czjorg.app.AppServices;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;

import java.util.List;

public class SPRouterCenterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent carries no data URI, nothing is routed and the activity just closes.
        if (getIntent().getData() != null) {
            String url = getIntent().getDataString();
            routeToApp(url);
        }
        // finish runs in every case, whether or not a route was opened.
        finish();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Skips the 0 returned by getLayoutId, because 0 is not a valid layout resource.
        if (layoutResID != 0) {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    private void routeToApp(String interceptorUrl) {
        if (isProcessRunning(this, getPackageName()) && isActivityInTask(HomeActivity.class)) { //app服务在运行并且已经打开主页
            // 主页已经打开, 路由到指定的 界面
            Bundle routeBundle = new Bundle();
            routeBundle.putString("pageId", "1");

            Bundle bundleExt = new Bundle();
            bundleExt.putString("interceptor_url", interceptorUrl);
            // The URL is placed on AppContext before the route opens, so the target screen reads
            // it from there and not from routeBundle.
            AppContext.getInstance().setInterceptorBundle(bundleExt);
            AppServices.openRoute(context, "orgHome", routeBundle);

        } else { //重启app
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle = new Bundle();
            bundle.putString("interceptor_url", interceptorUrl);
            // The restart path stores the URL the same way before it opens the splash route.
            AppContext.getInstance().setInterceptorBundle(bundle);

            AppServices.openRoute(context, "orgSplash", null);
        }
    }

    private boolean isLoggedIn() {
        AccountManager accountManager = AccountManager.getInstance();
        return accountManager.isLogin();

    }

    /**
     * Scans the running app processes for an exact name match and returns false when none matches.
     * When called with the package name, it finds the app's default process, whose name equals the
     * package name.
     */
    public boolean isProcessRunning(Context context, String processName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).processName.equals(processName)) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    /**
     * Resolves the class to a component first and returns false if it does not resolve. It then
     * compares the base (bottom) activity of up to 100 running tasks. Since API 21,
     * getRunningTasks returns only this app's own tasks.
     */
    private boolean isActivityInTask(Class<?> targetCls) {
        Intent intent = new Intent(this, targetCls);
        ComponentName name = intent.resolveActivity(getPackageManager());
        if (name != null) {
            // 依次判断运行中的任务栈底是否为目标界面
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo info : taskInfo) {
                // Only the base activity is compared, so a task whose base is some other activity,
                // with HomeActivity above it, does not count.
                if (info.baseActivity.equals(name)) {
                    return true;
                }
            }

        }

        return false;
    }
}
