/*
 * Lets the user type a remark for a user and order and save it to the server. initView2 reads the
 * user_id and vorder_id extras built by buildArguments. initData wires a watcher that enables
 * saving only for non-empty text and shows the character count. Saving calls
 * UserManagerApi.addRemark. On success it posts a RemarkEvent carrying the host id and the text,
 * which RemarkActivity uses to reload its list, and then finishes.
 */
package com.quarinex.czjorg.ui.usermanager.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import api.UserManagerApi;

import app.util2.KeyboardUtil;
import app.util2.ToastUtil;

import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.ApiResponse;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.event.RemarkEvent;
import com.quarinex.czjorg.widget.TitleBarLayout;
import com.quarinex.framework.exception.KidException;

public class AddRemarkActivity extends BaseActivity implements View.OnClickListener {

    private static final int DEFAULT_STATUS = 0;
    private String userId;
    private UserManagerApi remarkService;
    private TitleBarLayout titleBar;
    private EditText editText;
    private TextView remarkCountText;
    private TextView saveButton;
    private String vorderId;

    @Override
    public int getLayoutId() {
        return R.layout.layout_add_remark;
    }

    /**
     * The keys must match the getStringExtra calls in initView2. Callers put this bundle into the
     * intent with putExtras.
     */
    public static Bundle buildArguments(String userId, String vorderId) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("vorder_id", vorderId);
        return args;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        remarkService = new UserManagerApi();
        userId = getIntent().getStringExtra("user_id");

        vorderId = getIntent().getStringExtra("vorder_id");

        titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setupTitle(this, R.string.add_remark);

        editText = (EditText) findViewById(R.id.edit);
        remarkCountText = (TextView) findViewById(R.id.remark_num);

        saveButton = (TextView) findViewById(R.id.save);

    }

    @Override
    public void initData() {
        saveButton.setOnClickListener(this);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field greys the counter and disables save. For example, deleting the
                // last character turns save off and shows "0"; typing one character turns it back
                // on and shows "1".
                if (editText.getText().length() > 0) {
                    remarkCountText.setTextColor(getResources().getColor(R.color.text_color_1));
                    saveButton.setEnabled(true);
                } else {
                    remarkCountText.setTextColor(getResources().getColor(R.color._b3b3b3));
                    saveButton.setEnabled(false);
                }
                // Shows the plain character count, with no upper limit.
                remarkCountText.setText(String.valueOf(editText.getText().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == saveButton) {
            // resumeHelper() is called before the request, and onRequestFinished() is called on every
            // callback path. Keep them paired if branches are added.
            resumeHelper();
            //隐藏
            KeyboardUtil.hide(editText);
            remarkService.addRemark(userId,vorderId, editText.getText().toString(), new SimpleRequestCallback<ApiResponse>() {
                @Override
                public void onFailure(KidException e) {
                    // On transport failure the loading state ends before the error message is
                    // shown.
                    onRequestFinished();
                    ToastUtil.showToast(e.getMessage());
                }

                @Override
                public void onSuccess(ApiResponse resp) {
                    if (resp.isSuccess()) {
                        ToastUtil.showToast(resp.getMessage());
                        // The event text is read from the field when the response arrives, not
                        // from the text that was sent.
                        EventBusHelper.post(new RemarkEvent(getHostId(),editText.getText().toString()));
                        finish();
                    } else {
                        // When the server requires a new login, control goes to onRequestResult
                        // with code -1 instead of a toast, and the screen stays open.
                        if (resp.isReloginRequired()) {
                            onRequestResult(getHostId(), -1);
                        } else {
                            ToastUtil.showToast(resp.getMessage());
                        }
                    }
                    // Runs for every onSuccess outcome, including after finish has been called in
                    // the success branch.
                    onRequestFinished();
                }
            });
        }
    }
}
