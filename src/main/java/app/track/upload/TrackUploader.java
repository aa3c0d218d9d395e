/*
 * Batches TrackEvent records and posts them as one JSON array. Every report and flush runs
 * cacheAndSend on a single worker thread. That method loads the saved list once, drops events
 * already confirmed, appends the new one, saves the list back to preferences, and posts it when a
 * count, time or exit condition holds. A successful post only records the newest sent time, and
 * the next cacheAndSend removes events up to that time. A failed count or time post widens that
 * limit, so retries come less often.
 */
package app.track.upload;

import android.content.Context;
import android.text.TextUtils;

import app.track.event.TrackEvent;
import app.util.JsonPoster;
import app.util.ReportPrefs;

import logging.DebugLog;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TrackUploader {

    public static Boolean debugMode = false;
    private static final String UPLOAD_URL = "https://collector.example/newflow";
    private static final int DEFAULT_INTERVAL = 60 * 1;  //时间线
    private static final int DEFAULT_COUNT = 100;  //数量线
    private static final int MAX_CACHE_SIZE = 1000;  //最大缓存数量
    private static final int REASON_INTERVAL = 0;  //时间线
    private static final int REASON_COUNT = 1;  //数量线
    private static final int REASON_EXIT = 2;  //退出

    /**
     * One worker thread means queued cacheAndSend calls run one at a time, in the order they were
     * submitted.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Null until the first cacheAndSend loads it from preferences. After that it stays in memory
     * for the life of the process and is written back on each call.
     */
    private static List<TrackEvent> cache;

    private static int maxInterval = DEFAULT_INTERVAL;//单位秒
    private static int maxCount = DEFAULT_COUNT;

    /**
     * 上报
     */
    public static void report(final Context context, final TrackEvent event) {
        // With maxCount at zero any non-empty cache exceeds it, so in debug mode each reported
        // event triggers an upload.
        if (Boolean.TRUE.equals(debugMode)) {
            maxCount = 0;
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cacheAndSend(context, event, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报
     */
    public static void flush(final Context context) {

        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    cacheAndSend(context, null, true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cacheAndSend(Context context, TrackEvent event, Boolean exit) {
        //从缓存读取未上报的记录
        if (cache == null) {
            String storedLog = ReportPrefs.getReportLogNew(context);
            if (TextUtils.isEmpty(storedLog)) {
                cache = new ArrayList<>();
            } else {
                cache = JSON.parseArray(storedLog, TrackEvent.class);
            }
        }
        DebugLog.log("读取到老数据" + cache.size() + "条");
        // Drops events at or before the last confirmed upload time, so a list that was already
        // posted is not sent again.
        removeExpired(context, cache);        //清理最后一次上报的日志
        DebugLog.log("剩余老数据" + cache.size() + "条");
        if (event != null) {
            cache.add(event);
            DebugLog.log("新增数据1条");
        }
        DebugLog.log("当前数据" + cache.size() + "条");
        // The list is saved before any upload, so queued events survive a process exit even if the
        // post never finishes.
        String reportStr = JSON.toJSONString(cache);
        ReportPrefs.setReportLogNew(context, reportStr);
        if (cache == null || cache.size() == 0) {
            return;
        }
        if (exit) {
            DebugLog.log("发送到服务器，因为用户退出");
            // On exit the whole list is posted, and if the post succeeds the newest event's time
            // becomes the end time.
            upload(context, reportStr, Long.parseLong(cache.get(cache.size() - 1).getFronttime()), REASON_EXIT);
        } else if (cache.size() > maxCount) {
            DebugLog.log("发送到服务器,超过最大数量" + maxCount);
            upload(context, reportStr, Long.parseLong(event.getFronttime()), REASON_COUNT);
        } else if ((Long.parseLong(event.getFronttime()) - Long.parseLong(cache.get(0).getFronttime())) > maxInterval * 1000) {
            DebugLog.log("发送到服务器，超过最长时间线" + maxInterval);
            upload(context, reportStr, Long.parseLong(event.getFronttime()), REASON_INTERVAL);
        }
    }


    public static void upload(final Context context, final String json, final Long time, final int reason) {
        DebugLog.log("埋点上报字节数" + json.getBytes().length);
        JsonPoster.postJson(context, UPLOAD_URL, json, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    DebugLog.log("埋点上报成功");
                    DebugLog.log(json);
                    // Only this end time is saved; removeExpired on the next cacheAndSend drops
                    // every event whose time is at or below it.
                    ReportPrefs.setReportLogEndTime(context, "" + String.valueOf(time));
                } else {
                    DebugLog.log("埋点上报OnSuccess中失败");
                    adjustLimits(reason);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                DebugLog.log("埋点上报失败1");
                adjustLimits(reason);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                super.onFailure(statusCode, headers, throwable, jsonObject);
                DebugLog.log("埋点上报失败2");
                adjustLimits(reason);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
                super.onFailure(statusCode, headers, throwable, jsonArray);
                DebugLog.log("埋点上报失败3");
                adjustLimits(reason);

            }
        });
    }

    /**
     * Above 1000 cached events the whole list is discarded and both limits return to their
     * defaults; otherwise events up to the saved end time are removed.
     */
    private static void removeExpired(Context context, List<TrackEvent> cache) {
        //如果时间线异常，超过最大缓存数量，删除所有
        if (cache.size() > MAX_CACHE_SIZE) {
            cache.clear();
            maxInterval = DEFAULT_INTERVAL;
            maxCount = DEFAULT_COUNT;
            DebugLog.log("埋点超过最大限制1000条;MAX_INTERVAL=" + maxInterval + "MAX_COUNT=" + maxCount);
        } else {
            String endTime = ReportPrefs.getReportLogEndTime(context);
            if (!TextUtils.isEmpty(endTime)) {
                for (int i = 0; i < cache.size(); i++) {
                    if (Long.parseLong(cache.get(i).getFronttime()) <= Long.parseLong(endTime)) {
                        cache.remove(i);
                        // Stepping back after a removal keeps the next element from being skipped.
                        // With end time 5000 and times 4000 then 6000, index 0 is removed, i
                        // returns to 0, and 6000 is checked and kept.
                        --i;
                    }
                }
            }
        }
    }


    /**
     * 调整上报的时间线状态
     */
    private static void adjustLimits(int reason) {
        // Each failure adds one default step. After one failed interval upload maxInterval grows
        // from 60 to 120 seconds, and after one failed count upload maxCount grows from 100 to
        // 200; an exit failure changes neither.
        if (reason == REASON_INTERVAL) {
            maxInterval = maxInterval + DEFAULT_INTERVAL;
            DebugLog.log("埋点上报失败,变更时间线长度");
        } else if (reason == REASON_COUNT) {
            DebugLog.log("埋点上报失败,变更埋点数量");
            maxCount = maxCount + DEFAULT_COUNT;
        } else if (reason == REASON_EXIT) {
            DebugLog.log("埋点上报失败,用户退出");
        }
        DebugLog.log("埋点上报失败,时间线长度：" + maxInterval + "日志长度：" + maxCount);
    }

}
