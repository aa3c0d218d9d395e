/*
 * Holds the push service settings: MQTT credentials, topic names, HTTP endpoint URLs, and
 * connection timings. connectTimeout and keepAliveInterval go to Paho's MqttConnectOptions, which
 * reads both in seconds.
 */
package app.push;

import java.util.Random;

public class PushConfig {
    public static final String appId = "YOUR_APP_ID";
    public static final String mqttUserName = "YOUR_MQTT_USERNAME";
    public static final String mqttPassword = "YOUR_MQTT_PASSWORD";
    public static final String connectedTopicPrefix = "msg/public/connected_";
    public static final String receivedTopic = "msg/public/received";
    public static final String endCallUrl = "http://push.example/app/user/endCall.do";
    public static final String activeHostUrl = "http://push.example/app/user/getActiveHost.do";
    public static final String clickUrl = "http://push.example/app/target/click.do";

    public static final Integer connectTimeout = 10;
    public static final Integer keepAliveInterval = 30;

    // "msg/public/connected_i" i = random{0..connTopicCount-1}
    public static final Integer connTopicCount = 10;

    private static Random random = new Random();

    /**
     * Uses a shared Random, so each connect may announce on a different topic; nextInt(10)
     * returning 3 gives "msg/public/connected_3".
     */
    public static String getConnTopic() {
        return connectedTopicPrefix + random.nextInt(connTopicCount);
    }
}
