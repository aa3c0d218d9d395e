/*
 * Static lookups about this install, reading from the application context, system settings and the
 * package manager. Failed lookups give "", 0 or a generated id instead of throwing.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.quarinex.czjorg.app.AppContext;

import java.util.UUID;

/**
 * Facts about this install: device id, channel and version.
 */
public class AppUtils {

    private static final String KEY_DEVICE_ID = "device_id";
    private static final String META_CHANNEL = "JPUSH_CHANNEL";

    /**
     * The ANDROID_ID of the device; where there is none, a random id made once and kept in
     * SharedPrefs.
     */
    public static String getDeviceId() {
        Context context = AppContext.getInstance();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only reached when the system gives no ANDROID_ID; a system id, when present, is never
        // stored.
        if (TextUtils.isEmpty(id)) {
            id = SharedPrefs.getString(KEY_DEVICE_ID);
            if (TextUtils.isEmpty(id)) {
                // A random UUID without hyphens, 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                // Stored so later calls return the same id instead of a new random one.
                SharedPrefs.putString(KEY_DEVICE_ID, id);
            }
        }
        return id;
    }

    /**
     * The channel named by the application meta-data, "" when the manifest has none.
     */
    public static String getChannel() {
        Context context = AppContext.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both checks keep a missing metaData block or a missing key from giving "null".
            if (info.metaData != null && info.metaData.get(META_CHANNEL) != null) {
                // String.valueOf also handles meta-data the manifest typed as a number, e.g.
                // Integer 123 becomes "123".
                return String.valueOf(info.metaData.get(META_CHANNEL));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands for an unknown version when the package cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // "" in the same case, so callers never get null for a missing package.
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
