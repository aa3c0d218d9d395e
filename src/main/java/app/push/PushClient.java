/*
 * Keeps an MQTT connection for one app and device token, and hands incoming push messages to a
 * MessageListener. scheduleReconnect runs a check on a single-thread scheduler; when no connect is
 * in progress, the network is up, and there is no client or it is disconnected, the check starts
 * connect and repeats fetchMessages. connect asks PushApi for the broker host, replaces any old
 * client, subscribes to the person and public topics, announces the device, and installs the
 * message callback. Messages arriving over MQTT and messages fetched over HTTP both pass through
 * TaskCodeCache, so each taskCode reaches the listener once. The work runs on a cached thread
 * pool, so client and connecting are touched from several threads.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import util.NetworkUtils;

public class PushClient {
    private String appName;
    private String deviceToken;
    private String personTopic;
    private String publicTopic;
    private MqttClient client;

    private int deviceType;

    /**
     * True while a connect task runs, so the scheduler does not start another one.
     */
    private boolean connecting;
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private Executor executor = Executors.newCachedThreadPool();

    /**
     * Read only inside connect, so setCallback must be called before a connection is made for MQTT
     * messages to be delivered.
     */
    private MessageListener callback;
    /**
     * The last non-empty customer id given to fetchMessages; the scheduler fetches for it again on
     * each reconnect attempt.
     */
    private String pendingCustomerId;
    private Context context;

    public PushClient(Context context, String appName, String deviceToken, int deviceType) {
        // If either value is empty, every field stays null or zero and fetchMessages does nothing.
        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(deviceToken)) {
            this.context = context.getApplicationContext();
            this.appName = appName;
            this.deviceToken = deviceToken;
            this.deviceType = deviceType;
            // For app "shop" and token "t1" this gives "shop/person/t1" and "shop/public".
            this.personTopic = appName + "/person/" + deviceToken;
            this.publicTopic = appName + "/public";
        }
    }

    public void setCallback(MessageListener listener) {
        this.callback = listener;
    }

    public void fetchMessages(final String customerId) {
        // An empty customerId returns at once and leaves pendingCustomerId unchanged.
        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(deviceToken) && !TextUtils.isEmpty(customerId)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String content = PushApi.endCall(deviceToken, customerId, deviceType, appName);
                    if (content != null && content.length() != 0) {
                        try {
                            // Expects an object whose "content" field is an array; each element,
                            // read as a string, becomes one message payload.
                            JSONArray messages = JSON.parseObject(content).getJSONArray("content");
                            if (callback != null && messages != null) {
                                for (int i = 0; i < messages.size(); i++) {
                                    // 通过客户端做缓存过滤收到的重复消息
                                    MqttMessage message = new MqttMessage();
                                    message.setQos(1);
                                    message.setRetained(false);
                                    message.setPayload(messages.getString(i).getBytes());
                                    Long taskCode = null;
                                    try {
                                        // The task code is read from content.content.taskCode; a
                                        // payload without it gives null, and the message is
                                        // skipped.
                                        taskCode = JSONObject.parseObject(message.toString()).getJSONObject("content").getJSONObject("content").getLong("taskCode");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // The cache is shared with the MQTT path, so a task already
                                    // delivered over MQTT is not delivered again here; fetched
                                    // messages are reported on the person topic.
                                    if (taskCode != null && !TaskCodeCache.wasRecorded(taskCode)) {
                                        TaskCodeCache.record(taskCode);
                                        callback.onMessage(personTopic, message);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            this.pendingCustomerId = customerId;
        }
    }

    private void connect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                connecting = true;
                String url = PushApi.getActiveHost();
                // Rejects an empty reply, the literal text "null", or any address not starting
                // with tcp or ssl; connecting is reset so the next tick retries.
                if (url == null || "".equals(url) || "null".equals(url) || !(url.startsWith("tcp") || url.startsWith("ssl"))) {
                    connecting = false;
                    return;
                }
                try {
                    if (client != null) {
                        // 满足mqtt每个clientId只能有一个连接
                        if (client.isConnected()) {
                            client.disconnect();
                        }
                        client.close();
                        client = null;
                    }
                    // The same id is used on every reconnect, which is why any old client is
                    // closed first.
                    String clientId = appName + "-" + deviceToken;
                    client = new MqttClient(url, clientId, new MemoryPersistence());
                    MqttConnectOptions options = new MqttConnectOptions();
                    // With a clean session the broker drops subscriptions on disconnect, so
                    // subscribe follows every connect.
                    options.setCleanSession(true);
                    options.setConnectionTimeout(PushConfig.connectTimeout);
                    options.setKeepAliveInterval(PushConfig.keepAliveInterval);
                    options.setUserName(PushConfig.mqttUserName);
                    options.setPassword(PushConfig.mqttPassword.toCharArray());
                    client.connect(options);
                    // Cleared straight after connect succeeds, before the subscribe and publish
                    // steps.
                    connecting = false;
                    client.subscribe(new String[]{personTopic, publicTopic});

                    // 发布连接状态
                    publish(PushConfig.getConnTopic(), deviceToken);

                    if (callback != null) {
                        client.setCallback(new MqttCallback() {
                            // Loss is handled by the scheduler, which sees isConnected false on
                            // its next tick and reconnects.
                            @Override
                            public void connectionLost(Throwable cause) {
                            }

                            @Override
                            public void deliveryComplete(IMqttDeliveryToken token) {
                            }

                            @Override
                            public void messageArrived(String topic, MqttMessage message) throws Exception {
                                if (message != null) {
                                    Long taskCode = null;
                                    try {
                                        taskCode = JSONObject.parseObject(message.toString()).getJSONObject("content").getJSONObject("content").getLong("taskCode");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    if (taskCode != null && !TaskCodeCache.wasRecorded(taskCode)) {
                                        TaskCodeCache.record(taskCode);
                                        callback.onMessage(topic, message);
                                        // Acknowledges only the first arrival of a task; taskCode
                                        // 42 and token "t1" give the payload "42^t1".
                                        publish(PushConfig.receivedTopic, taskCode + "^" + deviceToken);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // The failed client may stay non-null but disconnected, which the next
                    // scheduler tick treats as needing a reconnect.
                    connecting = false;
                    e.printStackTrace();
                }
            }
        });
    }

    public void scheduleReconnect() {
        // The first check runs immediately, then 10 seconds after each check finishes; each call
        // to this method adds another loop.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                if (!connecting && NetworkUtils.isNetworkAvailable(context) &&
                        (client == null || !client.isConnected())) {
                    connect();
                    try {
                        // Runs alongside the queued connect on the pool; with no pending customer
                        // id it returns without work.
                        fetchMessages(pendingCustomerId);
                    } catch (Exception e) {
                    }
                }
            }
        }, 0, 10, TimeUnit.SECONDS);
    }

    private void publish(final String topic, final String payload) {
        // An empty payload is ignored; otherwise sending happens later on the pool and is skipped
        // if the client is not connected by then.
        if (payload == null || payload.length() == 0) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (client != null && client.isConnected()) {
                    MqttTopic mqttTopic = client.getTopic(topic);
                    MqttMessage message = new MqttMessage();
                    // QoS 1 asks the broker for at least-once delivery.
                    message.setQos(1);
                    message.setRetained(false);
                    message.setPayload(payload.getBytes());
                    try {
                        mqttTopic.publish(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
