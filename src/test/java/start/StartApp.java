package start;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: Robolectric creates the Application of the manifest (AppContext), then this
 * opens the manifest's launcher activity and every activity that the app starts, prints each screen
 * with its visible text and saves a PNG of it. -Dsteps="type:id=text;tap:id;wait:ms;..." walks the
 * screens; tap:notification taps the latest notification. The services that the app starts are run, and
 * each notification it posts is printed. Run by ./start (not a test: surefire runs it only when asked
 * with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final File screens = new File(System.getProperty("screens", "target/screens"));
    private Activity current;
    private int shot;
    private int notified;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        open(launch.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        run(4000);
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] s = step.trim().split(":", 2);
            if (s.length < 2) continue;
            if (s[0].equals("wait")) {
                run(Long.parseLong(s[1]));
                continue;
            }
            String[] idText = s[1].split("=", 2);
            if (idText[0].equals("notification")) { // tap:notification taps the latest notification
                System.out.println("> " + step);
                if (!notifications().isEmpty()) notifications().get(notifications().size() - 1).contentIntent.send();
                run(1500);
                continue;
            }
            View v = current.findViewById(current.getResources().getIdentifier(idText[0], "id", current.getPackageName()));
            System.out.println("> " + step);
            if (s[0].equals("type")) {
                ((EditText) v).setText(idText[1]);
            } else {
                v.performClick();
            }
            run(1500);
        }
    }

    /** Runs the main looper for ms of real time (the network answers on other threads), following started activities. */
    private void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            }
            support.AppRun.runServices();
            for (Notification n : notifications().subList(notified, notifications().size())) {
                System.out.println("-- notification: " + n.extras.getString(Notification.EXTRA_TITLE) + ": "
                        + n.extras.getString(Notification.EXTRA_TEXT));
                notified++;
            }
            Thread.sleep(20);
        }
        print();
    }

    /** The notifications that the app posted, in order. */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        current = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== screen " + type.getSimpleName());
        print();
    }

    private void print() throws Exception {
        View root = current.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("-- " + current.getClass().getSimpleName() + ":" + text);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(screens, String.format("%02d-%s.png", ++shot, current.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void collect(View v, StringBuilder text) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            TextView t = (TextView) v; // as shown: a password field shows its dots
            text.append(" [").append(t.getTransformationMethod() == null ? t.getText()
                    : t.getTransformationMethod().getTransformation(t.getText(), t)).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
