/*
 * Displays the splash layout and asks the server for version info in the background. Three seconds
 * later it opens LoginActivity or HomeActivity, depending on AccountManager's login state, and
 * then finishes. The version info is stored through SharedPrefs when it arrives and plays no part
 * in choosing the next screen. onDestroy drops the pending navigation and cancels the request.
 */
package com.quarinex.czjorg.ui.splash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import account.AccountManager;

import app.network.EmptyCallback;

import app.util2.SharedPrefs;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.base.common.MessageApi;
import com.quarinex.czjorg.ui.home.activity.HomeActivity;
import com.quarinex.czjorg.ui.login.activity.LoginActivity;

public class SplashActivity extends BaseActivity{
    private Handler handler;

    private MessageApi updateChecker;

    @Override
    public int getLayoutId() {
        return R.layout.splash_layout;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        checkUpdate();
    }

    @Override
    public void initData() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The login state is checked when the runnable runs, 3000 ms after posting, not
                // when it is posted.
                if (!AccountManager.getInstance().isLogin()) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                }
                // finish takes the splash off the back stack, so Back from the next screen does
                // not return here.
                finish();
            }
        }, 3000);
    }

    private void checkUpdate() {
        if (updateChecker == null) {
            updateChecker = new MessageApi();
        }
        updateChecker.getVersionInfo(new EmptyCallback<String>() {
            @Override
            public void onSuccess(String s) {

                //更新信息存本地
                SharedPrefs.setUpdateInfo(s);

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Passing null removes every pending callback and message. Leaving early therefore
            // does not launch the next screen after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (updateChecker != null) {
            updateChecker.cancel();
            updateChecker = null;
        }
    }


    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

}
