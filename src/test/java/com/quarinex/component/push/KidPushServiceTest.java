/*
 * Drives the app's MQTT push path against the stub backend. Each test resets the backend, starts
 * the push services, waits until the stub reports this device connected, then has the stub publish
 * messages and checks the notifications posted to the shadow NotificationManager. waitFor polls a
 * condition while idling, connectedAt reads the broker's record for the device from the stub
 * state, and push asks the stub to publish to a target.
 */
package com.quarinex.component.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import account.AccountManager;
import api.AppInternal;
import app.push.PushConfig;
import app.util2.AppUtils;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.login.activity.LoginActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MQTT push from the app's start against the stub backend's broker: notification, offline pull, reconnect. */
@RunWith(RobolectricTestRunner.class)
public class KidPushServiceTest {
    private static final String LINK = "https://agent.example/?cmd=orgMessage";
    /**
     * Read in setUp after the reset; it keys the stub's connection record and follows the "CZJ-"
     * prefix in the MQTT client id.
     */
    private String device;

    @Before
    public void setUp() {
        AppRun.resetBackend();
        device = AppUtils.getDeviceId();
    }

    private static List<Notification> shown() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The condition is checked before the deadline, so one that turns true late still passes.
     * Between checks the app idles for 100 ms.
     */
    private static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            AppRun.idle(100);
        }
    }

    /** When the broker last saw this device connect ("" if never). */
    private String connectedAt() {
        String state = AppRun.stub("GET", "/stub/state");
        // Finds the quoted device key followed by a quoted value, then cuts up to the value's
        // closing quote. With device "d1" and state "d1": "t9" (quotes included), at is 0, the
        // search starts at 7 and finds the quote at 9, so the result is the key and t9 without the
        // last quote. That is enough to notice when the value changes.
        int at = state.indexOf("\"" + device + "\": \"");
        return at < 0 ? "" : state.substring(at, state.indexOf('"', at + device.length() + 5));
    }

    /** The app starts: its push manager starts the service, which connects to the broker that getActiveHost.do names. */
    private void start() throws Exception {
        AppRun.restartServices();
        AppRun.runServices();
        waitFor(() -> !connectedAt().isEmpty(), 10000);
        assertEquals("GET tls []", AppRun.asked("/app/user/getActiveHost.do"));
    }

    private static String push(String target, String title) {
        // The jump link's own query gets an encoded ampersand and equals sign so that it survives
        // as one stub parameter. It then decodes to LINK plus n= and the title, which the tap
        // checks compare against.
        return AppRun.stub("POST", "/stub/push?" + target + "&title=" + title + "&content=text-of-" + title + "&jumpUrl=" + LINK + "%26n%3D" + title);
    }

    @Test
    public void aPushShowsOneNotificationPerTaskCodeAndItsTapHandsOnTheLink() throws Exception {
        AppRun.login();
        start();
        push("bid=10001", "T1");
        waitFor(() -> shown().size() == 1, 5000);
        Notification n = shown().get(0);
        assertEquals("T1", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text-of-T1", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());

        // the same task code again, through the offline pull of a new login: still one notification
        AppInternal.instance.getPusher().setUid(AccountManager.getInstance().getAccount().getBid());
        AppRun.runServices();
        waitFor(() -> AppRun.stub("GET", "/stub/state").contains("\"fetched\": [\"" + device), 5000);
        // The extra idle gives a duplicate notification time to appear before the count is
        // checked.
        AppRun.idle(500);
        assertEquals(1, shown().size());

        n.contentIntent.send(); // the tap: routed on as in SPRouterCenterActivityTest
        assertTrue(AppRun.open(KidMessageActivity.class, AppRun.started()).get().isFinishing());
        assertEquals(LINK + "&n=T1", AppRun.started().getDataString());
    }

    @Test
    public void aLoginPullsTheMessagesQueuedWhileTheDeviceWasUnknown() throws Exception {
        AccountManager.getInstance().logout();
        start();
        // While logged out the stub knows no device for the bid, so each push is published to
        // nobody and stays queued.
        for (String title : new String[]{"A", "B", "C"}) assertTrue(push("bid=10001", title).contains("\"published\": []"));
        LoginActivity login = AppRun.open(LoginActivity.class).get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(AppRun.PHONE);
        ((EditText) login.findViewById(R.id.et_login_psd)).setText(AppRun.PASSWORD);
        AppRun.click(login, R.id.tv_login_confirm);
        AppRun.until(login::isFinishing);
        AppRun.runServices();
        waitFor(() -> shown().size() == 3, 5000); // pulled together, each keeps its own notification and tap
        for (Notification n : shown()) {
            n.contentIntent.send();
            AppRun.open(KidMessageActivity.class, AppRun.started());
            assertEquals(LINK + "&n=" + n.extras.getString(Notification.EXTRA_TITLE), AppRun.started().getDataString());
        }
    }

    @Test
    public void itReconnectsAfterTheConnectionDropsAndPullsWhatItMissed() throws Exception {
        AppRun.login();
        start();
        String connected = connectedAt();
        MqttClient other = new MqttClient("tcp://push.example:1883", "CZJ-" + device, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(PushConfig.mqttUserName);
        options.setPassword(PushConfig.mqttPassword.toCharArray());
        // MQTT brokers close an existing session when another client connects with the same client
        // id, which is how the app's connection is cut.
        other.connect(options); // the broker drops the app's connection with the same client id
        other.disconnect();
        other.close();
        push("device=" + device, "Missed");
        // The long wait covers the app noticing the drop, reconnecting and pulling the missed
        // message.
        waitFor(() -> shown().size() == 1, 25000);
        assertEquals("Missed", shown().get(0).extras.getString(Notification.EXTRA_TITLE));
        // A changed connect record shows that the app connected again, so the live push after it
        // goes over the new connection.
        waitFor(() -> !connectedAt().equals(connected), 10000);
        push("device=" + device, "Live");
        waitFor(() -> shown().size() == 2, 5000);
    }
}
