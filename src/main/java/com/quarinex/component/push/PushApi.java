/*
 * Contract for the app's push module, with shared constants. The PushType values are the command
 * codes carried in "key_push_intent" from PushManager to KidPushService, and PushCallback receives
 * parsed messages.
 */
package com.quarinex.component.push;

import url.UrlInterceptor;

import android.content.Context;

public interface PushApi {
    // 当前任务栈中是否还有其他页面
    boolean hasOtherTopActivity(Context context);

    // 分发自定义消息
    void dispatchMessage(UrlInterceptor.InterceptorContext context, String pushContent);

    // 设置用户标识
    void setUid(String uid);

    // 是否采用https接口
    void setHttps(boolean isHttps);

    // 约定class相关常量
    interface AppConstants {
        String APP_CODE = "HZW_MALL";
    }

    // 约定推送类型
    interface PushType {
        // 初始化
        int TYPE_INIT = 1;
        // 同步UID，必须初始化后才能发送
        int TYPE_UID = 2;

        /**
         * Switches https use; it works before or after init because the service only sets a flag.
         */
        int TYPE_HTTPS = 3;
    }

    interface PushCallback {
        void onMessage(UrlInterceptor.InterceptorContext context, PushResponse pushResponse);
    }
}
