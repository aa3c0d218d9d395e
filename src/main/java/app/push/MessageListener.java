/*
 * Defines the callback through which received push messages are handed to the app.
 */
package app.push;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MessageListener {
    void onMessage(String topic, MqttMessage message);
}
