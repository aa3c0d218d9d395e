package app.track.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import api.AppInternal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import support.AppRun;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TrackUploaderTest {

    @Before
    public void setUp() {
        AppRun.resetBackend();
    }

    @After
    public void tearDown() {
        AppRun.resetBackend();
    }

    private static int collected(String clickId) {
        int n = 0;
        for (Object o : JSON.parseObject(AppRun.stub("GET", "/stub/state")).getJSONArray("tracks")) {
            if (clickId.equals(((JSONObject) o).getString("clickid"))) n++;
        }
        return n;
    }

    private static void clickAndFlush(String clickId) {
        AppInternal.instance.getTrackClient().trackEvent("", "1", "10001", "", clickId, "");
        AppInternal.instance.getTrackClient().flush();
    }

    @Test
    public void eventsOfAFailedUploadAreSentByTheNextFlushAndSentEventsNotAgain() {
        String first = "c" + System.nanoTime(), second = first + "b";
        AppRun.stub("POST", "/stub/collector?down=1");
        clickAndFlush(first);
        AppRun.until(() -> ShadowLog.getLogsForTag("DebugLog").stream().anyMatch(l -> l.msg.startsWith("埋点上报失败")));
        assertEquals(0, collected(first));

        AppRun.stub("POST", "/stub/collector?down=0");
        AppInternal.instance.getTrackClient().flush();
        AppRun.until(() -> collected(first) == 1);

        clickAndFlush(second);
        AppRun.until(() -> collected(second) == 1);
        assertEquals(1, collected(first));
    }
}
