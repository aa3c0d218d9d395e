/*
 * Launched when a push notification is tapped: it reads the raw message JSON from the
 * "key_push_content" extra, passes it to the app-wide pusher's dispatchMessage with itself as the
 * InterceptorContext, and then finishes at once.
 */
package com.quarinex.component.push;

import api.AppInternal;
import url.UrlInterceptor;

import android.os.Bundle;
import android.text.TextUtils;

import com.quarinex.component.base.KidBaseActivity;

public class KidMessageActivity extends KidBaseActivity implements UrlInterceptor.InterceptorContext{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePushContent(getIntent().getStringExtra("key_push_content"));
        finish();
    }

    // 收到消息之后
    private void handlePushContent(String pushContent) {
        if (!TextUtils.isEmpty(pushContent)) {
            // Dispatch is skipped without error while the app instance or its pusher is not yet
            // set.
            if(null != AppInternal.instance && null != AppInternal.instance.getPusher())
            AppInternal.instance.getPusher().dispatchMessage(this,pushContent);
        }
    }

}
