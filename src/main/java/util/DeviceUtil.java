package util;

import android.content.res.Resources;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtil {

    /**
     * True when the system gives the status bar no height, so a screen has no status bar to leave
     * room for.
     */
    public static boolean hidesStatusBar() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 || resources.getDimensionPixelSize(id) <= 0;
    }
}
