/*
 * Keeps a static list that all PushClient instances and threads share. Callers check wasRecorded
 * and then call record before delivering a message.
 */
package app.push;

import java.util.LinkedList;

public class TaskCodeCache {
    // 缓存最近10条taskCode，防止消息重复显示和发送业务通知
    private static LinkedList<Long> recentTaskCodes = new LinkedList<Long>();

    public static void record(Long taskCode) {
        // Null codes are never stored.
        if (taskCode != null) {
            // When the list is full, the oldest code is evicted, so a code last seen eleven
            // distinct codes ago counts as new again.
            if (recentTaskCodes.size() >= 10) {
                recentTaskCodes.pollFirst();
            }
            recentTaskCodes.add(taskCode);
        }
    }

    public static boolean wasRecorded(Long taskCode) {
        boolean isReceived = false;
        try {
            if (recentTaskCodes != null && recentTaskCodes.size() > 0 && recentTaskCodes.contains(taskCode)) {
                isReceived = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // After an error the history is emptied and the code is reported as not seen.
            recentTaskCodes.clear();
        }
        return isReceived;
    }
}
