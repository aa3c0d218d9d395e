package support;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import account.AccountManager;
import account.UserInfo;
import com.quarinex.czjorg.base.common.DataResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.framework.exception.KidException;
import login.LoginPresenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for running the app's screens against the stub backend (stubs/server): the main
 * looper is run in real time while the network answers on other threads.
 */
public final class AppRun {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "czj123456";

    private AppRun() {
    }

    /** Runs the main looper until the condition holds, failing after 10 s. */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                idle(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for ms of real time. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The next activity that the app started, or fails. */
    public static Intent started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) fail("no activity started");
        return intent;
    }

    /** Waits for a toast and returns its text. */
    public static String toast() {
        until(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle(20);
    }

    /** Puts the stub backend back to its seed. */
    public static void resetBackend() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/stub/reset").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(new byte[0]);
            }
            if (c.getResponseCode() != 200) fail("stub reset: " + c.getResponseCode());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in as PHONE through the app's own login call and keeps the account, as LoginActivity does. */
    public static void login() {
        login(PHONE, PASSWORD);
    }

    /** Logs in as that account (the seed's third organisation, 13800000003 / new2024, has no data). */
    public static void login(String phone, String password) {
        final Object[] answer = new Object[1];
        new LoginPresenter().login(phone, password, new SimpleRequestCallback<DataResponse<UserInfo>>() {
            @Override
            public void onSuccess(DataResponse<UserInfo> response) {
                answer[0] = response.getData();
            }

            @Override
            public void onFailure(KidException e) {
                answer[0] = e;
            }
        });
        until(() -> answer[0] != null);
        if (!(answer[0] instanceof UserInfo)) fail("login: " + answer[0]);
        AccountManager.getInstance().logout();
        AccountManager.getInstance().saveAccount((UserInfo) answer[0]);
    }

    /** Calls an admin path of the stub backend (POST /stub/push?..., GET /stub/state) and returns its body. */
    public static String stub(String method, String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example" + pathAndQuery).openConnection();
            c.setRequestMethod(method);
            if (method.equals("POST")) {
                c.setDoOutput(true);
                c.getOutputStream().close();
            }
            if (c.getResponseCode() != 200) fail("stub " + pathAndQuery + ": " + c.getResponseCode());
            return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** How the stub backend was last asked for that path: "POST tls [names of the URL's query]". */
    public static String asked(String path) {
        com.alibaba.fastjson.JSONObject r = com.alibaba.fastjson.JSON.parseObject(stub("GET", "/stub/state"))
                .getJSONObject("requests").getJSONObject(path);
        return r.getString("method") + (r.getBooleanValue("tls") ? " tls " : " plain ") + r.getJSONArray("query");
    }

    /** The fragment of that type (a dialog) that the screen shows now, or null. */
    public static <T extends android.support.v4.app.Fragment> T shown(android.support.v4.app.FragmentActivity activity, Class<T> type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        }
        return null;
    }

    /**
     * Starts the app's services as a new process would: AppServices, which a process builds once
     * and a test JVM keeps from its first test, is built again for this test's Application (so its
     * push manager starts KidPushService here). Then runServices() hosts what it started.
     */
    public static void restartServices() {
        try {
            java.lang.reflect.Constructor<com.quarinex.czjorg.app.AppServices> c =
                    com.quarinex.czjorg.app.AppServices.class.getDeclaredConstructor();
            c.setAccessible(true);
            com.quarinex.czjorg.app.AppServices.instance = c.newInstance();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static android.app.Application servicesApp;
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services =
            new java.util.HashMap<>();

    /** The host's part for services: creates each service that the app started (once) and hands it each command. */
    @SuppressWarnings("unchecked")
    public static void runServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (servicesApp != app) {
            servicesApp = app;
            services.clear();
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<?> service = services.get(name);
            try {
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create();
                    services.put(name, service);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }
}
