/*
 * Every overload ends in show(String); the resource form reads its string first, and the showToast
 * names only forward to show.
 */
package app.util2;

import android.text.TextUtils;
import android.widget.Toast;

import com.quarinex.czjorg.app.AppContext;

/**
 * Short toasts on the application context. An empty text shows nothing.
 */
public class ToastUtil {

    public static void show(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(AppContext.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int resId) {
        // A resource whose string is empty is dropped by the empty check in show(String).
        show(AppContext.getInstance().getString(resId));
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
