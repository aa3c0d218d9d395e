/*
 * Receives WeChat SDK callbacks and turns the result of a message sent to WeChat into a share
 * event on the event bus. onCreate and onNewIntent both hand the incoming intent to the SDK
 * object, which then calls back onReq or onResp on this activity. Only send-message responses are
 * mapped: to success, cancel or fail.
 */
package com.quarinex.component.wxapi;

import api.AppInternal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quarinex.component.eventbus.ShareActivityEvent;
import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.framework.exception.KidException;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShareActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        try {
            // The app id comes from the third-party account of the app proxy; any exception from
            // creating the API or handling the intent is rethrown as KidException with this fixed
            // message.
            wxApi = WXAPIFactory.createWXAPI(this, AppInternal.instance.getAppProxy().getThirdAccount().getWxAppid(), true);
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            throw new KidException("wxappid == null");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relies on wxApi having been created in onCreate; this path handles intents delivered to
        // an already running instance.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // share result from WeChat
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Every outcome is posted with id 0; any error code other than OK or user cancel
            // counts as a failure.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBusHelper.post(new ShareActivityEvent(0, ShareActivityEvent.ShareStatus.SUCCESS));
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                EventBusHelper.post(new ShareActivityEvent(0, ShareActivityEvent.ShareStatus.CANCEL));
            } else {
                EventBusHelper.post(new ShareActivityEvent(0, ShareActivityEvent.ShareStatus.FAIL));
            }
        }
    }
}
