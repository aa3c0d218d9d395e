/*
 * Decides from a cached update response whether to offer an app update and, if the user accepts,
 * starts DownloadService. checkUpdate parses the JSON from SharedPrefs.getUpdateInfo with
 * fastjson, compares the installed version code with the advertised one, and shows an
 * UpdateConfirmDialog whose cancel option and cancelability depend on whether the update is
 * forced. The public static remindEnabled flag is cleared when no update is needed or when the
 * dialog's second listener runs; within this class it is only ever written.
 */
package com.quarinex.czjorg.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import updateinfo.AppUpdateInfo;
import updateinfo.UpdateResponse;

import app.util2.AppUtils;
import app.util2.SharedPrefs;

import com.alibaba.fastjson.JSON;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.ui.dialog.UpdateConfirmDialog;

/**
 * @desc 检查升级
 */
public class UpdateChecker {


    public static boolean remindEnabled = true;

    /**
     * 强制更新
     */
    private static boolean forceUpdate;

    /**
     * 检测更新
     *
     * @param context
     */
    public static void checkUpdate(final Context context) {
        // Any exception, such as missing or malformed cached JSON, null data or a context that is
        // not a BaseActivity, is swallowed and no dialog appears.
        try {
            String responseBody = SharedPrefs.getUpdateInfo();
            UpdateResponse response = JSON.parseObject(responseBody, UpdateResponse.class);
            final AppUpdateInfo updateInfo = response.getData().getAndroidupdateinfo();
            int currentVersionCode = AppUtils.getVersionCode(context);
            if (currentVersionCode < updateInfo.getVersioncode()) {
                // Forced when the server flag equals 1 or the installed code is below vcforce; for
                // example installed 10, latest 12, vcforce 11 is forced, while vcforce 10 is
                // forced only by the flag.
                forceUpdate = updateInfo.getForceupdate() == 1 || currentVersionCode < updateInfo.getVcforce();
                UpdateConfirmDialog dialog = UpdateConfirmDialog.createDialog(
                        context.getString(
                                R.string.update_message, updateInfo.getVersionname(), updateInfo.getDesc()),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    startDownload(context, updateInfo.getDownlink(), updateInfo.getVersioncode());
                                } catch (Exception e) {

                                }
                            }
                        },
                        !forceUpdate,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Second dialog action: turns off further update reminders.
                                UpdateChecker.remindEnabled = false;
                            }
                        });

                // A forced update cannot be dismissed with back or an outside tap; the same flag
                // is passed to createDialog above.
                dialog.setCancelable(!forceUpdate);
                // The context must be a BaseActivity to reach its fragment manager; otherwise the
                // cast fails and the outer catch hides the dialog.
                dialog.show(((BaseActivity) context).getSupportFragmentManager(),
                        null);
            } else {
                UpdateChecker.remindEnabled = false;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 开启下载服务
     *
     * @param context
     * @param downLink
     */
    private static void startDownload(Context context, String downLink, int versionCode) throws Exception {
        // The extra keys must match the ones DownloadService.onStartCommand reads.
        Intent i = new Intent(context, DownloadService.class);
        i.putExtra("download_url", downLink);
        i.putExtra("download_version_code", versionCode);
        context.startService(i);
    }
}
