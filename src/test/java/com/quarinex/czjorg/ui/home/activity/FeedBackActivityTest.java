/*
 * Robolectric tests for the feedback screen. Each test logs in against a freshly reset backend,
 * types into the feedback box through the type helper, taps submit and checks the toast and
 * whether the screen is finishing. On success the test also reads the stored feedback record back
 * from /stub/state. The failure test types a 70000-character text so the request fails, then
 * checks that the loading dialog appears, is hidden afterwards, and that the screen stays open.
 */
package com.quarinex.czjorg.ui.home.activity;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.MyLoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import support.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Before
    public void setUp() {
        // The reset comes first, so the submit test can read its own entry at index 0 of the
        // feedback array.
        AppRun.resetBackend();
        AppRun.login();
    }

    /**
     * Checks that submit follows the text box before typing the content: disabled while empty,
     * enabled by one character, disabled again once cleared. The activity is returned with the
     * content typed but not yet submitted.
     */
    private static FeedBackActivity type(String content) {
        FeedBackActivity screen = AppRun.open(FeedBackActivity.class).get();
        EditText edit = (EditText) screen.findViewById(R.id.edit);
        assertFalse(screen.findViewById(R.id.submit).isEnabled());
        edit.setText("x");
        assertTrue(screen.findViewById(R.id.submit).isEnabled());
        edit.setText("");
        assertFalse(screen.findViewById(R.id.submit).isEnabled());
        edit.setText(content);
        return screen;
    }

    @Test
    public void submitIsEnabledByTextAndTheServerStoresTheFeedback() {
        FeedBackActivity screen = type("扫码核销偶尔很慢");
        ((EditText) screen.findViewById(R.id.edit_phone)).setText("13911112222");
        AppRun.click(screen, R.id.submit);
        assertEquals("提交成功!", AppRun.toast());
        assertTrue(screen.isFinishing());
        // Index 0 is this test's entry because setUp reset the backend; bid 10001 is the account
        // the default login is expected to use.
        JSONObject stored = JSON.parseObject(AppRun.stub("GET", "/stub/state")).getJSONArray("feedback").getJSONObject(0);
        assertEquals("扫码核销偶尔很慢", stored.getString("describe"));
        assertEquals("13911112222", stored.getString("phone"));
        assertEquals("10001", stored.getString("bid"));
    }

    @Test
    public void aFailedRequestHidesTheLoadingDialog() {
        // A query over 64 KB is refused by the server before it reaches the feedback endpoint.
        char[] tooLong = new char[70000];
        Arrays.fill(tooLong, 'x');
        FeedBackActivity screen = type(new String(tooLong));
        // Clicking directly and then flushing the fragment manager commits the loading dialog, so
        // the next assertion can see it on screen.
        screen.findViewById(R.id.submit).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(AppRun.shown(screen, MyLoadingDialog.class));
        assertEquals("网络异常，请检查您的网络", AppRun.toast());
        // The dialog only has to be gone after a 50 ms idle, so its dismissal may be posted rather
        // than immediate.
        AppRun.idle(50);
        assertNull(AppRun.shown(screen, MyLoadingDialog.class));
        assertFalse(screen.isFinishing());
    }
}
