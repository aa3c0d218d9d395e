/*
 * Lets the user redeem a code and routes the server reply. Typing toggles the confirm button,
 * confirm sends the field's text to requestAutoUse, and the scan icon first asks for camera
 * permission and then opens the "orgQRcode" route. A code can also arrive as an AutoUseEvent on
 * the event bus, which is why the activity registers in initView2 and unregisters in onDestroy.
 * requestAutoUse brackets each call with resumeHelper and onRequestFinished and, on success, opens
 * AutoUseResultActivity with the returned ticket.
 */
package com.quarinex.czjorg.ui.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import api.vorder.VorderApi;

import model.vorder.VorderTicket;

import app.util2.ToastUtil;

import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppServices;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.base.common.CheckPermissionsActivity;
import com.quarinex.czjorg.base.common.DataResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.event.AutoUseEvent;
import com.quarinex.czjorg.scan.activity.CaptureActivity;
import com.quarinex.czjorg.widget.TitleBarLayout;
import com.quarinex.framework.exception.KidException;

public class OrderAutoUseActivity extends BaseActivity {
    private TitleBarLayout titleBar;
    private EditText codeEdit;
    private TextView confirmButton;
    private ImageView scanButton;

    /**
     * Created in initView2, then cancelled and nulled in onDestroy so a pending call is cancelled
     * along with the screen.
     */
    private VorderApi autoUseApi;

    @Override
    public int getLayoutId() {
        return R.layout.layout_auto_use;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        EventBusHelper.register(this);
        autoUseApi = new VorderApi();

        titleBar= (TitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setup(this,R.string.auto_use);
        codeEdit= (EditText) findViewById(R.id.code_edit);
        confirmButton= (TextView) findViewById(R.id.confirm);
        scanButton=(ImageView)findViewById(R.id.scan);

    }

    @Override
    public void initData() {
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Reads the field itself rather than s; the button is enabled only while the field
            // holds at least one character. Before the first edit its state comes from the layout.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                requestAutoUse(codeEdit.getText().toString());
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions(CheckPermissionsActivity.cameraPermissions);
            }
        });
    }

    @Override
    public boolean handlePermissionResult(boolean isAllGranted, String[] permissions) {
        // permissions is compared by reference, so this matches only when the same
        // cameraPermissions array that was passed to checkPermissions comes back.
        if (isAllGranted && (permissions == cameraPermissions)) {
            AppServices.openRoute(context, "orgQRcode",
                    CaptureActivity.createArguments("true", "false"));
        }
        return true;
    }

    /**
     * Event bus callback; it sends the event's item codes down the same path as the confirm
     * button.
     */
    public void onEventMainThread(AutoUseEvent event) {
        requestAutoUse(event.getItem_codes());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (autoUseApi != null) {
            autoUseApi.cancel();
            autoUseApi = null;
        }
    }

    /**
     * The code is sent as given, with no trimming or empty check here; the confirm button can only
     * send it while the field is non-empty.
     */
    private void requestAutoUse(String code) {
        resumeHelper();
        autoUseApi.confirmConsumer(code, new SimpleRequestCallback<DataResponse<VorderTicket>>() {
            @Override public void onFailure(KidException error) {
                ToastUtil.show( error.getMessage());
                onRequestFinished();
            }

            @Override public void onSuccess(DataResponse<VorderTicket> response) {
                if (response.isSuccess()) {
                    VorderTicket autoUseBean = response.getData();
                    Intent intent = new Intent(OrderAutoUseActivity.this, AutoUseResultActivity.class);
                    intent.putExtras(AutoUseResultActivity.createArguments(autoUseBean));
                    startActivity(intent);
                } else if (response.isReloginRequired()) {
                    // On the relogin path the host is given result -1 instead of a toast being
                    // shown.
                    onRequestResult(getHostId(), -1);
                } else if (404 == response.getErrno()) {
                    //不存在该订单
                    openPage(AutoUseResultActivity.class);
                } else {
                    ToastUtil.show(response.getMessage());
                }

                // Runs after every success branch, as onFailure does, so each request started
                // after resumeHelper ends with onRequestFinished whatever the outcome.
                onRequestFinished();
            }
        });

    }

}
