/*
 * Lets the user change the login password. initView2 binds the three password fields and creates a
 * BusinessApi. initData wires a dial action and the confirm button. The confirm handler reports
 * the first empty field, or else hides the keyboard, calls resumeHelper and sends all three texts
 * to changePassword. The callback then logs out and goes to login on success, calls
 * onRequestResult when a relogin is required, and otherwise shows the server message. onDestroy
 * cancels the BusinessApi and clears it.
 */
package com.quarinex.czjorg.ui.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import account.AccountManager;
import api.business.BusinessApi;
import app.util2.KeyboardUtil;
import app.util2.PhoneDialer;
import app.util2.ToastUtil;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.ApiResponse;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.widget.TitleBarLayout;
import com.quarinex.framework.exception.KidException;

public class ModifyPsdActivity extends BaseActivity {

    private TitleBarLayout titleBar;
    private EditText originalPsdInput;
    private EditText newPsdInput;
    private EditText confirmPsdInput;
    private TextView confirmButton;

    /**
     * Created in initView2 and set to null in onDestroy after cancel(); the confirm handler calls
     * it directly on each valid click.
     */
    private BusinessApi presenter;

    @Override
    public int getLayoutId() {
        return R.layout.modify_password_layout;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(this, R.string.modify_psd);
        originalPsdInput = findViewById(R.id.original_psd);
        newPsdInput = findViewById(R.id.new_psd);
        confirmPsdInput = findViewById(R.id.confirm_psd);
        confirmButton = findViewById(R.id.confirm);
        presenter = new BusinessApi();
    }

    @Override
    public void initData() {
        findViewById(R.id.phone_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dial string is passed to PhoneDialer exactly as written, including the text
                // after the digits.
                PhoneDialer.dial(context, "4000000000转2");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are checked in screen order and only the first empty one is reported.
                // The new and confirm values are not compared here; both are sent to
                // changePassword as typed.
                if (TextUtils.isEmpty(originalPsdInput.getText())) {
                    ToastUtil.show("请输入原登录密码");
                } else if (TextUtils.isEmpty(newPsdInput.getText())) {
                    ToastUtil.show("请输入新密码");
                } else if (TextUtils.isEmpty(confirmPsdInput.getText())) {
                    ToastUtil.show("请确认新密码");
                } else {
                    KeyboardUtil.hide(confirmPsdInput);
                    // Every callback path below ends with onRequestFinished(), on success and on
                    // failure, to pair with this call.
                    resumeHelper();
                    presenter.changePassword(
                            originalPsdInput.getText().toString(),
                            newPsdInput.getText().toString(),
                            confirmPsdInput.getText().toString(),
                            new SimpleRequestCallback<ApiResponse>() {
                                @Override
                                public void onFailure(KidException kidException) {
                                    ToastUtil.show(kidException.getMessage());
                                    onRequestFinished();
                                }

                                @Override
                                public void onSuccess(ApiResponse apiResponse) {
                                    // There are three outcomes. Success logs out the local account
                                    // and routes to login with -1. A relogin request hands off
                                    // through onRequestResult with -1. Any other response shows
                                    // its message and leaves the form filled so the user can
                                    // retry.
                                    if (apiResponse.isSuccess()) {
                                        ToastUtil.show("修改成功, 请重新登录");
                                        AccountManager.getInstance().logout();
                                        gotoLogin(getHostId(), -1);
                                    } else if (apiResponse.isReloginRequired()) {
                                        onRequestResult(getHostId(), -1);
                                    } else {
                                        ToastUtil.show(apiResponse.getMessage());
                                    }
                                    onRequestFinished();
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // cancel() is called before the field is cleared, so the request object gets its
            // cancel call before this activity drops its reference.
            presenter.cancel();
            presenter = null;
        }
    }
}
