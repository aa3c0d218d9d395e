/*
 * Tests that tracked events reach the stub collector exactly once despite a failed upload, and
 * that an event handed to a busy uploader thread is not lost; the backend is reset around each
 * test.
 */
package app.track.upload;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import api.AppInternal;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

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

    private static int collected(String field, String value) {
        int n = 0;
        for (Object o : JSON.parseObject(AppRun.stub("GET", "/stub/state")).getJSONArray("tracks")) {
            if (value.equals(((JSONObject) o).getString(field))) n++;
        }
        return n;
    }

    private static void clickAndFlush(String clickId) {
        AppInternal.instance.getTrackClient().trackEvent("", "1", "10001", "", clickId, "");
        AppInternal.instance.getTrackClient().flush();
    }

    @Test
    public void eventsOfAFailedUploadAreSentByTheNextFlushAndSentEventsNotAgain() {
        // Ids carry System.nanoTime so they match only this run's events; the second one is
        // derived from the first.
        String first = "c" + System.nanoTime(), second = first + "b";
        // Makes the stub collector fail uploads; the flush's failure is seen through the
        // uploader's DebugLog message.
        AppRun.stub("POST", "/stub/collector?down=1");
        clickAndFlush(first);
        AppRun.until(() -> ShadowLog.getLogsForTag("DebugLog").stream().anyMatch(l -> l.msg.startsWith("埋点上报失败")));
        assertEquals(0, collected("clickid", first));

        // With the collector back up, a flush with no new event must resend the held-back click.
        AppRun.stub("POST", "/stub/collector?down=0");
        AppInternal.instance.getTrackClient().flush();
        AppRun.until(() -> collected("clickid", first) == 1);

        clickAndFlush(second);
        AppRun.until(() -> collected("clickid", second) == 1);
        assertEquals(1, collected("clickid", first));
    }

    @Test
    public void aStartStampedBeforeAFlushRanButHandedAfterItIsSentByTheNextFlush() throws Exception {
        String click = "c" + System.nanoTime(), page = "p" + System.nanoTime();
        CountDownLatch busy = new CountDownLatch(1);
        // A task waiting on the latch occupies the uploader's private executor, so the flush and
        // the page start below queue behind it.
        ExecutorService trackerThread = ReflectionHelpers.getStaticField(TrackUploader.class, "executor");
        trackerThread.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        AppInternal.instance.getTrackClient().trackEvent("", "1", "10001", "", click, "");
        // The 2 ms pauses give the click, the flush and the page start distinct timestamps.
        Thread.sleep(2);
        // a tab switch: the page's flush, then the next page's start, stamped before the flush runs
        AppInternal.instance.getTrackClient().flush();
        AppInternal.instance.getTrackClient().startPage("1", page, "", "");
        Thread.sleep(2);
        // Releasing the latch lets the queued work run; the click goes out with that flush, while
        // the page start must wait for the next one.
        busy.countDown();
        AppRun.until(() -> collected("clickid", click) == 1);
        AppInternal.instance.getTrackClient().flush();
        AppRun.until(() -> collected("viewid", page) == 1);
    }
}
