/*
 * Downloads an update APK to a fixed file in the upgrade directory and launches the system package
 * installer for it. onStartCommand reads the URL and expected version code; if a file already at
 * apkPath parses as that version and is newer than the installed app, it is installed at once
 * without downloading. Otherwise a progress notification is posted and a single background thread
 * streams the HTTP body to disk, reporting to the main-thread handler by message: what=1 with a
 * percentage, what=0 when the stream ends, what=3 on error. The handler turns these into
 * UpdateEvent posts on the event bus, notification updates, the install step and stopSelf. apkPath
 * and downloadProgress are public static fields readable outside the service.
 */
package com.quarinex.czjorg.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import app.util2.AppUtils;
import app.util2.PathUtils;

import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.event.UpdateEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @desc APK下载及安装服务
 */
public class DownloadService extends Service {

    private static final int NOTIFICATION_ID = 1001;

    /**
     * Set in onStartCommand to UPGRADE_DIR plus a fixed file name; read by the handler, installApk
     * and the download thread.
     */
    public static String apkPath;

    private static final String UPGRADE_DIR = PathUtils.getUpgradePath();

    private String downloadUrl;

    /**
     * Percentage written by the download thread: the computed value while reading, 100 at the end
     * of the stream, 0 on failure.
     */
    public static int downloadProgress = 0;

    NotificationCompat.Builder notificationBuilder;

    private NotificationManager notificationManager;

    /**
     * 待下载安装包的版本号
     */
    private int versionCode;

    /**
     * Created with the no-argument constructor while the service is built, so it is bound to that
     * thread's looper and runs these cases there, not on the download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Same event onStartCommand posts for a reusable file, carrying the path; the
                    // progress notification is cancelled before the installer is opened.
                    UpdateEvent event = new UpdateEvent(-1, -2);
                    event.setApkfile(apkPath);
                    EventBusHelper.post(event);
                    notificationManager.cancel(NOTIFICATION_ID);
                    installApk();
                    break;
                case 1:
                    int rate = msg.arg1;
                    EventBusHelper.post(new UpdateEvent(-1, rate));
                    // At 100 the notification is not updated and the service is stopped; the
                    // install is driven by the separate what=0 message the thread sends when the
                    // stream ends.
                    if (rate == 100) {
                        notificationBuilder.setAutoCancel(true);
                        stopSelf();
                    } else {
                        // For example rate 42 sets the text to 42% and a determinate bar at 42 of
                        // 100, replacing the indeterminate bar from createNotification.
                        notificationBuilder.setContentText("下载进度：" + rate + "%");
                        notificationBuilder.setProgress(100, rate, false);
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                    break;
                // Sent for a non-200 response or any exception in the download thread.
                case 3:
                    EventBusHelper.post(new UpdateEvent(-1, -1));
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentText("下载失败, 请检查网络");
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    stopSelf();
                    break;
                default:
                    stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both extras must be present, as put by UpdateChecker.startDownload; the version code
        // arrives as an Object and is cast to int.
        downloadUrl = (String) intent.getExtras().get("download_url");
        versionCode = (int) intent.getExtras().get("download_version_code");
        apkPath = UPGRADE_DIR + "study_org.apk";
        if (new File(apkPath).exists()) {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            // Example: expected 25, file 25, installed 24 installs the file directly; a file of 24
            // or an installed 25 falls through and downloads again over the same path.
            if (info != null && versionCode == info.versionCode && info.versionCode > AppUtils.getVersionCode(this)) {
                UpdateEvent event = new UpdateEvent(-1, -2);
                event.setApkfile(apkPath);
                EventBusHelper.post(event);
                installApk();
                // START_REDELIVER_INTENT makes the system restart the service with this same
                // intent if its process is killed, so the extras read above are available again.
                return START_REDELIVER_INTENT;
            }
        }
        createNotification();
        startDownloadThread();
        return START_REDELIVER_INTENT;
    }

    private void installApk() {
        File apkfile = new File(apkPath);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The activity is started from a Service context, which has no task of its own, so
        // NEW_TASK is required.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = "com.quarinex.czjorj.fileprovider";
            uri = FileProvider.getUriForFile(this, authority, apkfile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.parse("file://" + apkfile.toString());
        }
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(i);
    }

    private Thread downloadThread;

    private void startDownloadThread() {

        // Starts a new thread only when none is running, so repeated start commands during a
        // download do not open a second connection.
        if (this.downloadThread == null || !this.downloadThread.isAlive()) {
            downloadThread = new Thread(downloadRunnable);
            downloadThread.start();
        }
    }

    private void createNotification(){
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels are required from Android O; the builder below uses the same
        // channel id, and the channel's sound is cleared so frequent progress updates stay silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("czj_org", "成长加商家版", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setShowBadge(true);
            mChannel.setSound(null, null);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationBuilder = new NotificationCompat.Builder(this, "czj_org");
        notificationBuilder.setContentTitle("成长加");
        notificationBuilder.setContentText("准备下载");
        notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        notificationBuilder.setShowWhen(false);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        // Indeterminate until the first what=1 message sets a real percentage.
        notificationBuilder.setProgress(100, 0, true);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Throttles messages to one per whole-percent gain; a 10 MB body read in 1024-byte chunks is
     * about 10,240 reads but only about 100 progress messages.
     */
    private int lastReportedProgress = 0;

    /**
     * Kept as fields so the finally block can close whichever stream was opened.
     */
    private InputStream inputStream = null;
    private FileOutputStream outputStream = null;

    private Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connecting and each read give up after 10 seconds, which ends in the failure
                // message.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoInput(true);

                int contentLength;

                conn.connect();//连接
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    contentLength = conn.getContentLength(); //根据响应获取文件大小
                    inputStream = conn.getInputStream();
                    File upgradeDir = new File(UPGRADE_DIR);
                    if (!upgradeDir.exists()) {
                        upgradeDir.mkdirs();
                    }
                    File apkfile = new File(apkPath);
                    outputStream = new FileOutputStream(apkfile);
                    byte[] buffer = new byte[1024];
                    int downloadLength = 0;
                    while (true) {
                        // A return of -1 marks the end of the stream; progress is computed and
                        // reported before the end check, and the chunk is written only after it.
                        int cnt = inputStream.read(buffer);
                        downloadLength += cnt;
                        // Example: 512,000 of 1,024,000 bytes gives 0.5 × 100 = 50.
                        int progress = (int) (((float) downloadLength / contentLength) * 100);
                        final Message message = handler.obtainMessage();
                        message.what = 1;
                        message.arg1 = progress;
                        downloadProgress = progress;
                        if (progress >= lastReportedProgress + 1) {
                            handler.sendMessage(message);
                            lastReportedProgress = progress;
                        }
                        // End of stream: the shared progress is set to 100 and the handler's
                        // what=0 case posts the ready event and opens the installer.
                        if (cnt <= 0) {
                            downloadProgress = 100;
                            handler.sendEmptyMessage(0);
                            break;
                        }
                        outputStream.write(buffer, 0, cnt);
                    }
                } else {
                    final Message message = handler.obtainMessage();
                    message.what = 3;
                    downloadProgress = 0;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                final Message message = handler.obtainMessage();
                message.what = 3;
                downloadProgress = 0;
                handler.sendMessage(message);
            } finally {
                // Errors while closing are ignored; the outcome was already reported to the
                // handler.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
