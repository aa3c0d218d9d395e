package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarinex.czjorg.app.AppContext;

/**
 * Key-value settings of the app, kept in one private preferences file of the application
 * context. A missing key reads as null, "" or false as each getter says.
 */
public class SharedPrefs {

    private static final String PREFS_NAME = "czjorg_prefs";

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static String get(String key) {
        return getString(key);
    }

    /**
     * The raw version JSON of the last update check.
     */
    public static void setUpdateInfo(String info) {
        putString(IntentKeys.KEY_APP_UPDATE_INFO, info);
    }

    public static String getUpdateInfo() {
        return getString(IntentKeys.KEY_APP_UPDATE_INFO);
    }
}
