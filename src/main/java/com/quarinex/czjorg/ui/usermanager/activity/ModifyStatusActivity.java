/*
 * Lets the operator change a user's status among four radio options, with an amount required for
 * the fourth, and sends the change to the server. buildArguments supplies the current status and
 * the user id. initView2 disables the options that may not be chosen from that status. The radio
 * listener maps the checked button to a status code from "0" to "3" and shows the amount row only
 * for the fourth. submitStatus validates and converts the amount, calls
 * UserManagerApi.updateStatus and, on success, returns the new status as RESULT_OK with the
 * "user_status" extra.
 */
package com.quarinex.czjorg.ui.usermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import api.UserManagerApi;

import app.util2.KeyboardUtil;
import app.util2.ToastUtil;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.ApiResponse;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.widget.TitleBarLayout;
import com.quarinex.framework.exception.KidException;

import java.math.BigDecimal;

public class ModifyStatusActivity extends BaseActivity{
    private TitleBarLayout titleBar;
    private RadioGroup radioGroup;
    private RadioButton statusRb0;
    private RadioButton statusRb1;
    private RadioButton statusRb2;
    private RadioButton statusRb3;
    private TextView saveButton;
    /**
     * Overwritten in initView2 by the user_status extra. If no radio button is checked afterward,
     * save resends that value.
     */
    private String status = "0";
    private String userId;
    private UserManagerApi userService;
    private EditText priceEdit;
    private View moneyLayout;

    @Override
    public int getLayoutId() {
        return R.layout.layout_modify_status;
    }

    public static Bundle buildArguments(String status,String userId) {
        Bundle args = new Bundle();
        args.putString("user_status", status);
        args.putString("user_id", userId);
        return args;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        userService = new UserManagerApi();
        status = getIntent().getStringExtra("user_status");
        userId = getIntent().getStringExtra("user_id");
        titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        priceEdit = (EditText) findViewById(R.id.tv_price);
        titleBar.setupTitle(this, R.string.modify_user_status);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        moneyLayout = findViewById(R.id.money_layout);
        // Field names count from 0 while view ids count from 1: statusRb0 is rb1 (status "0") and
        // statusRb3 is rb4 (status "3").
        statusRb0 = (RadioButton) findViewById(R.id.rb1);
        statusRb1 = (RadioButton) findViewById(R.id.rb2);
        statusRb2 = (RadioButton) findViewById(R.id.rb3);
        statusRb3 = (RadioButton) findViewById(R.id.rb4);
        saveButton = (TextView) findViewById(R.id.save);

        // From status "0" only rb1 is locked. From any other value, including a missing extra,
        // both rb1 and rb2 are locked, so only "2" and "3" remain choosable.
        if ("0".equals(status)) {
            statusRb0.setEnabled(false);
            statusRb0.setTextColor(getResources().getColor(R.color.b3b3b3));
        } else {
            statusRb1.setEnabled(false);
            statusRb1.setTextColor(getResources().getColor(R.color.b3b3b3));

            statusRb0.setEnabled(false);
            statusRb0.setTextColor(getResources().getColor(R.color.b3b3b3));

        }
    }

    @Override
    public void initData() {

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // The amount row is visible only while rb4 is the checked button. Switching to any
                // other option hides it again.
                if(radioButton.isChecked()&&radioButton.getId()==R.id.rb4){
                    moneyLayout.setVisibility(View.VISIBLE);
                }else {
                    moneyLayout.setVisibility(View.GONE);
                }
                // An id outside rb1 to rb4 leaves status unchanged.
                if (checkedId == R.id.rb1) {
                    status = "0";
                } else if (checkedId == R.id.rb2) {
                    status = "1";
                } else if (checkedId == R.id.rb3) {
                    status = "2";
                } else if (checkedId == R.id.rb4) {
                    status = "3";
                }
            }
        });



        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitStatus();
            }
        });
    }

    private void submitStatus() {
        // Stays empty for any status other than "3", so the request carries an empty price.
        String price = "";
        // For status "3", an empty field stops with a toast before any request is made. An amount
        // such as "12.345" becomes 1234.5 after the point move and rounds half up to "1235".
        if("3".equals(status)){
            if(TextUtils.isEmpty(priceEdit.getText().toString())){
                ToastUtil.showToast("请输入金额");
                return;
            }else {
                // The entered amount is sent in fen. For example, "12.5" becomes "1250".
                price = new BigDecimal(priceEdit.getText().toString()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
                // The keyboard is hidden only on the amount path; other statuses submit without
                // hiding it.
                KeyboardUtil.hide(priceEdit);
            }
        }

        resumeHelper();
        userService.updateStatus(userId,status, price,new SimpleRequestCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (response.isSuccess()) {
                    ToastUtil.showToast("修改状态成功");
                    Intent mIntent = new Intent();
                    // The returned value is the code mapped from the checked radio button, or the
                    // original extra if none was checked.
                    mIntent.putExtra("user_status", status);
                    setResult(RESULT_OK, mIntent);
                    finish();
                } else {
                    if (response.isReloginRequired()) {
                        // A relogin response goes to onRequestResult with code -1 instead of a
                        // toast, and the screen stays open.
                        onRequestResult(getHostId(), -1);
                    } else {
                        ToastUtil.showToast(response.getErrmsg());
                    }
                }
                // onRequestFinished() runs after both success and error responses, pairing with
                // resumeHelper() above.
                onRequestFinished();
            }

            @Override
            public void onFailure(KidException e) {
                // On transport failure the error is toasted first and the loading state ends after
                // it.
                ToastUtil.showToast(e.getMessage());
                onRequestFinished();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userService != null) {
            // Stops the service through cancel() when the screen is destroyed and drops the
            // reference.
            userService.cancel();
            userService = null;
        }
    }
}
