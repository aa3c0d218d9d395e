/*
 * Reports whether a package is installed and whether this app's notifications are enabled, and
 * opens the system screen where they can be turned on.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.quarinex.czjorg.app.AppContext;

/**
 * Notification permission of the app, and whether another app is installed.
 */
public class NotificationUtils {

    public static boolean isAppInstalled(String packageName) {
        try {
            // Only a missing package throws here, so reaching the next line means it is installed.
            AppContext.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isEnabled(Context context) {
        // NotificationManagerCompat works on older platform versions as well.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the system screen where the user allows the app's notifications.
     */
    public static void openSettings(Context context) {
        Intent intent;
        // From Android O the app's own notification settings page exists and takes the package as
        // an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            // Older versions fall back to the app details page, addressed by a package: URI.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // A non-activity context has no task to start in, so NEW_TASK is needed or startActivity
        // would throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
