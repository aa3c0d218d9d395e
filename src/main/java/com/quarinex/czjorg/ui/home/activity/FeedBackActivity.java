/*
 * A feedback form whose submit button is enabled only while the content field has text. A click
 * sends the content and phone number through BusinessApi.submitFeedback behind a loading dialog.
 * The callback closes the screen on success, takes the re-login path when the response asks for
 * it, and otherwise shows the server's message. onDestroy cancels the API object.
 */
package com.quarinex.czjorg.ui.home.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import api.business.BusinessApi;

import app.util2.ToastUtil;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.ApiResponse;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.widget.TitleBarLayout;
import com.quarinex.framework.exception.KidException;

public class FeedBackActivity extends BaseActivity {

    private TitleBarLayout titleBar;
    private EditText contentEdit;
    private EditText phoneEdit;
    private TextView submitButton;
    private BusinessApi presenter;


    @Override
    public int getLayoutId() {
        return R.layout.feedback_layout;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        titleBar = (TitleBarLayout)findViewById(R.id.title_bar);
        titleBar.setupTitle(this, R.string.mine_suggest);
        contentEdit = (EditText)findViewById(R.id.edit);
        phoneEdit = (EditText)findViewById(R.id.edit_phone);
        submitButton = (TextView)findViewById(R.id.submit);
        // The same BusinessApi instance serves every submit until onDestroy cancels it.
        presenter = new BusinessApi();
    }

    @Override
    public void initData() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the content field gates the button; the phone field may be empty when
                // submitted.
                if (!TextUtils.isEmpty(contentEdit.getText().toString())){
                    submitButton.setEnabled(true);
                }else{
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new request; the dialog is hidden in onFailure and after
                // every onSuccess branch.
                showLoadingDialog();
                presenter.submitFeedback(contentEdit.getText().toString(),
                        phoneEdit.getText().toString(),
                        new SimpleRequestCallback<ApiResponse>(){

                            @Override
                            public void onFailure(KidException e) {
                                ToastUtil.show(e.getMessage());
                                hideLoadingDialog();
                            }

                            @Override
                            public void onSuccess(ApiResponse apiResponse) {
                                if (apiResponse.isSuccess()){
                                    ToastUtil.show("提交成功!");
                                    finish();
                                }else if (apiResponse.isReloginRequired()){
                                    // Hands the re-login case to the base class's onRequestResult
                                    // with the host id; the screen stays open.
                                    onRequestResult(getHostId(), -1);
                                }else {
                                    ToastUtil.show(apiResponse.getMessage());
                                }
                                hideLoadingDialog();
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView2 created the API object.
        if (presenter != null){
            presenter.cancel();
            presenter = null;
        }
    }
}
