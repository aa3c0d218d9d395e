/*
 * Background service that keeps one push client connected and turns incoming messages into system
 * notifications. Commands arrive as start intents whose "key_push_intent" int picks one of three
 * actions: init, uid sync or https toggle. PushManager sends these intents. Init creates the
 * client once and then forwards the uid and https flag; later uid commands reach the client only
 * after that. Each received message is parsed as a PushResponse and, if it has a title and text,
 * posted as a notification whose tap opens KidMessageActivity with the raw message.
 */
package com.quarinex.component.push;

import app.push.MessageListener;
import app.push.PushClient;
import app.push.PushConfig;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class KidPushService extends Service {

    private PushClient client;
    /**
     * START_STICKY asks the system to recreate the service after it is killed; the recreated
     * service then receives a null intent, which onStartCommand handles on its own path.
     */
    private final int mode = Service.START_STICKY;
    /**
     * Last id used for a notification and its PendingIntent request code, kept so that ids rise
     * strictly within this service instance.
     */
    private int lastNotificationId;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent runs no command and returns the superclass default instead of
        // START_STICKY.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing key reads as 0, which matches no PushType case and falls through to
                // default.
                int type = bundle.getInt("key_push_intent");
                dispatchCommand(type, bundle);
            }
        }
        return mode;
    }

    /**
     * Maps a command code to its handler; unknown codes are ignored.
     */
    private void dispatchCommand(int type, Bundle bundle) {
        switch (type) {
            case PushApi.PushType.TYPE_INIT:
                initPush(bundle);
                break;
            case PushApi.PushType.TYPE_HTTPS:
                setHttps(bundle.getBoolean("key_push_https"));
                break;
            case PushApi.PushType.TYPE_UID:
                fetchMessages(bundle.getString("key_push_uid"));
                break;
            default:
                break;
        }
    }

    /**
     * Every init field comes from the bundle; icon defaults to 0 when absent, and showNotification
     * later skips every message in that case.
     */
    private void initPush(Bundle bundle) {
        String uid = bundle.getString("key_push_uid");
        String appName = bundle.getString("key_push_appname");
        String appAlias = bundle.getString("key_push_appalias");
        String deviceId = bundle.getString("key_push_deviceid");
        int icon = bundle.getInt("key_push_icon", 0);
        boolean https = bundle.getBoolean("key_push_https");
        // The connection must come first, because fetchMessages drops the uid while client is still
        // null.
        connect(appName, appAlias, deviceId, icon);
        fetchMessages(uid);
        setHttps(https);
    }

    // 连接远端
    private void connect(final String appName, final String appAlias, String deviceId, final int icon) {
        // Only the first init creates a client, so later init commands with another app name or
        // icon keep the listener and values from the first call.
        if (client == null) {
            client = new PushClient(getApplicationContext(),
                    appAlias,
                    deviceId,
                    1);
            client.setCallback(new MessageListener() {
                // 收到消息
                @Override
                public void onMessage(String topic, MqttMessage message) {
                    // The listener captures appName and icon from the connect call that created
                    // the client.
                    if (message != null)
                        showNotification(message.toString(), appName, icon);
                }
            });
            client.scheduleReconnect();
        }
    }

    // 显示通知
    private synchronized void showNotification(String msg, String appName, int icon) {
         // Any failure, such as malformed JSON or a response without its content wrapper, is
         // swallowed and the message is dropped without a notification. The method is
         // synchronized, so concurrent callbacks can't both claim the same lastNotificationId.
         try {
             // Icon 0 means no icon was given at init, and a notification needs a small icon, so
             // nothing is shown.
             if (!TextUtils.isEmpty(msg) && icon != 0) {
                 PushResponse response = JSON.parseObject(msg, PushResponse.class);
                 // If the outer content wrapper is absent, getContent() returns null and this line
                 // throws, which the catch below absorbs.
                 PushResponse.PushContent content = response.getContent().getContent();
                 // getSuccess returns a Boolean, so a payload without a success field unboxes null
                 // here and throws into the catch.
                 if (response.getSuccess() && content!=null){
                     String title = content.getTitle();
                     String pushContent = content.getPushContent();
                     // A message missing either its title or its body is dropped.
                     if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(pushContent)) {
                         NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
                         // 设置标题
                         builder.setContentTitle(
                                 TextUtils.isEmpty(title)?appName:title);
                         // 设置内容
                         builder.setContentText(pushContent);
                         // 小图标
                         builder.setSmallIcon(icon);
                         // 点击清除
                         builder.setAutoCancel(true);
                         // 设置状态栏提示
                         builder.setTicker(pushContent);
                         // DEFAULT_ALL turns on the default sound, vibration and lights.
                         builder.setDefaults(Notification.DEFAULT_ALL);
                         // 设置intent
                         Intent intent = new Intent();
                         // The whole raw message is attached, not just the parsed fields, and
                         // KidMessageActivity passes it to dispatchMessage, which parses it again.
                         intent.putExtra("key_push_content", msg);
                         intent.setClass(getApplicationContext(), KidMessageActivity.class);
                         // Uptime millis is both the request code and the notification id, so each
                         // message gets its own entry; one handled in the same millisecond as the
                         // last takes the next id. The int cast wraps after 2^31 ms, about 24.8 days.
                         int id = lastNotificationId = Math.max(lastNotificationId + 1, (int) SystemClock.uptimeMillis());
                         // A distinct request code gives each notification its own PendingIntent;
                         // FLAG_UPDATE_CURRENT replaces the extras only when a code repeats.
                         builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                                 id,
                                 intent,
                                 PendingIntent.FLAG_UPDATE_CURRENT));
                         ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
                     }
                 }
             }
         }catch (Exception e){
         }
    }

    // 接收UID
    private void fetchMessages(String uid) {
        // An empty uid, or a uid command that arrives before init has created the client, is
        // dropped rather than queued.
        if (!TextUtils.isEmpty(uid) && client != null) {
            client.fetchMessages(uid);
        }
    }

    private void setHttps(boolean isHttps) {
        // This writes a static field on the library's PushApi, not this package's interface of the
        // same name, so the setting is process-wide.
        app.push.PushApi.useHttps = isHttps;
    }
}
