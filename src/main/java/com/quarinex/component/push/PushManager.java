/*
 * Front end of the push module. A builder collects the app identity, device id, icon, uid, https
 * flag and callback, and building the manager at once starts KidPushService with an init command.
 * Later setUid and setHttps calls send further start intents with their own command codes, so the
 * service holds the connection, not this object. dispatchMessage is the way back: it parses the
 * raw message JSON into a PushResponse for the callback.
 */
package com.quarinex.component.push;

import url.UrlInterceptor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class PushManager implements PushApi {

    /**
     * Application context taken from the builder, so holding it here does not keep an activity
     * alive.
     */
    private Context context;
    private String uid;
    private String appName;
    private String appAlias;
    private boolean https;
    private PushCallback callback;
    private String deviceId;
    private int icon;

    /**
     * Building a manager starts the service as a side effect; building twice sends two init
     * commands, though the service creates its client only once.
     */
    private PushManager(PushManagerBuilder builder) {
        this.context = builder.context;
        this.uid = builder.uid;
        this.appName = builder.appName;
        this.appAlias = builder.appAlias;
        this.deviceId = builder.deviceId;
        this.icon = builder.icon;
        this.callback = builder.callback;
        this.https = builder.https;
        startPushService();
    }

    private void startPushService() {
        // The bundle keys here must match the ones KidPushService reads in initPush.
        Intent intent = new Intent(context, KidPushService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_push_intent", PushType.TYPE_INIT);
        bundle.putString("key_push_uid", uid);
        bundle.putString("key_push_appname", appName);
        bundle.putString("key_push_appalias", appAlias);
        bundle.putString("key_push_deviceid", deviceId);
        bundle.putInt("key_push_icon", icon);
        bundle.putBoolean("key_push_https",https);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    private void sendUid(String uid) {
        Intent intent = new Intent(context, KidPushService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_push_intent", PushType.TYPE_UID);
        bundle.putString("key_push_uid", uid);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    @Override
    public void setUid(String uid) {
        // An empty or null uid is ignored and the previous one is kept; a uid sent before init is
        // dropped by the service.
        if (!TextUtils.isEmpty(uid)) {
            this.uid = uid;
            sendUid(uid);
        }
    }

    @Override
    public void setHttps(boolean https){
         // Nothing is checked here; the service simply overwrites the process-wide flag.
         sendHttps(https);
    }

    private void sendHttps(boolean isHttps){
        Intent intent = new Intent(context, KidPushService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_push_intent", PushType.TYPE_HTTPS);
        bundle.putBoolean("key_push_https",isHttps);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    @Override
    public boolean hasOtherTopActivity(Context context) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) returns at most the top task; an empty list makes get(0) throw,
            // and the catch turns that into false.
            ActivityManager.RunningTaskInfo activity = manager.getRunningTasks(1).get(0);
            // True only when the top task holds more than one activity and was not started from
            // KidMessageActivity. For example, a notification tap that leaves only
            // KidMessageActivity in the task gives numActivities 1 and a result of false.
            if (activity.numActivities > 1 && !TextUtils.equals(activity.baseActivity.getClassName(), KidMessageActivity.class.getName())) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    // 派发消息
    @Override
    public void dispatchMessage(UrlInterceptor.InterceptorContext context, String pushContent) {
        // Without a callback the message is ignored; parse errors and exceptions thrown by the
        // callback are swallowed alike.
        if (callback != null) {
            try {
                PushResponse response = JSON.parseObject(pushContent, PushResponse.class);
                callback.onMessage(context, response);
            }catch (Exception e){
            }
        }
    }

    public static class PushManagerBuilder {
        private Context context;
        private String uid;
        private String appName;
        private String appAlias;
        private PushCallback callback;
        private String deviceId;
        private int icon;
        /**
         * Https defaults to true unless the builder's setHttps overrides it.
         */
        private boolean https = true;

        public PushManagerBuilder(Context context) {
            // Only the application context is kept, so any Context may be passed in.
            this.context = context.getApplicationContext();
        }

        public PushManagerBuilder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public PushManagerBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public PushManagerBuilder setAppAlias(String appAlias) {
            this.appAlias = appAlias;
            return this;
        }

        public PushManagerBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public PushManagerBuilder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public PushManagerBuilder setCallback(PushCallback callback) {
            this.callback = callback;
            return this;
        }

        public PushManagerBuilder setHttps(boolean https) {
            this.https = https;
            return this;
        }

        public PushManager build() {
            return new PushManager(this);
        }
    }
}
