/*
 * Opens the share screen as a logged-in user, watches its fragment manager for LoadingDialog
 * fragments and taps the copy-link button. The lifecycle callbacks record the dialog's visible
 * text when it starts and a "hidden" marker when it is destroyed. The recorded list therefore
 * proves that the dialog appeared with its loading text and then went away, before the screen
 * finishes once the link has gone out.
 */
package com.quarinex.component.dialog;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinex.component.share.ShareParam;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.share.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import support.AppRun;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    /**
     * Collects the text of every shown TextView under the view, depth first and in child order,
     * and a TextView that is not shown adds nothing. A view that is neither a TextView nor a
     * ViewGroup yields an empty string, because the loop condition fails at once.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return view.isShown() ? ((TextView) view).getText().toString() : "";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void theSharePanelShowsItWhileTheShareKeyIsFetched() {
        AppRun.login();
        ShareActivity panel = AppRun.open(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtras(new ShareParam().setTitle("T").setLink("https://agent.example/s").toBundle())).get();
        final List<String> seen = new ArrayList<>();
        panel.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                if (f instanceof LoadingDialog) seen.add(texts(((LoadingDialog) f).getDialog().getWindow().getDecorView()));
            }

            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                if (f instanceof LoadingDialog) seen.add("hidden");
            }
        }, false);
        AppRun.click(panel, R.id.tv_share_six); // copy link
        AppRun.until(() -> seen.contains("hidden"));
        assertEquals("[加载中…, hidden]", seen.toString());
        AppRun.until(panel::isFinishing); // the link went out after the key came
    }
}
