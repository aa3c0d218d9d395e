package app.util2;

import com.quarinex.czjorg.app.AppContext;

/**
 * Screen size in pixels, from the application's display metrics.
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return AppContext.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.getInstance().getResources().getDisplayMetrics().heightPixels;
    }
}
