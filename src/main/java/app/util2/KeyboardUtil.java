/*
 * Hides the soft keyboard for a view's window, or asks for it to show for the focused view.
 */
package app.util2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarinex.czjorg.app.AppContext;

/**
 * Soft keyboard show and hide.
 */
public class KeyboardUtil {

    public static void hide(View view) {
        if (view == null) {
            return;
        }
        // Uses the view's own context to reach the input method service.
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token tells the service which window's keyboard to close.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        hide(view);
    }

    /**
     * Shows the keyboard for the view that has the focus.
     */
    public static void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) AppContext.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard state, so calling it while the keyboard is
            // already up can hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
