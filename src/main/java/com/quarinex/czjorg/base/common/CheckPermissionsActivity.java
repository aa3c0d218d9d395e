/*
 * Base activity that requests runtime permissions through the PermissionManager singleton and
 * sends the user to system settings when a permission is denied. checkPermissions starts a request
 * whose callback calls handlePermissionResult on success or shows this activity's settings dialog
 * on denial. onRequestPermissionsResult forwards the system result to the manager. The static
 * arrays list the permission groups callers pass in.
 */
package com.quarinex.czjorg.base.common;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.quarinex.component.base.KidBaseActivity;
import com.quarinex.czjorg.ui.dialog.SPConfirmDialog;

import permission.PermissionCallback;
import permission.PermissionManager;

public class CheckPermissionsActivity extends KidBaseActivity {

    // 写存储卡权限
    public static String[] writeStoragePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    // 拨打电话权限
    public static String[] callPhonePermissions = {
            Manifest.permission.CALL_PHONE
    };
    // 相机权限
    public static String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };
    // 相机权限和读写存储卡权限
    public static String[] storageAndCameraPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    };

    /**
     * Built in onCreate; until then it is null, and a denial shows nothing.
     */
    public SPConfirmDialog permissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化跟当前activity绑定的dialog
        initPermissionDialog();
    }

    /**
     * Returns false if any result is not PERMISSION_GRANTED; an empty array yields true.
     */
    public boolean allGranted(int[] grantResults) {
        boolean allGranted = true;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        return allGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards the system result to the shared PermissionManager instead of handling it here.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    // 申请权限，全部授予后回调 handlePermissionResult，被拒绝时显示提示
    public void checkPermissions(final String[] permissions) {


        PermissionManager.getInstance().request(this, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                CheckPermissionsActivity.this.handlePermissionResult(true, permissions);
            }

            @Override
            public void onDenied(String rawDeniedPermission) {

                // Shows the dialog only when it exists and is not already added, so repeated
                // denials do not stack copies.
                if (permissionDialog != null && !permissionDialog.isAdded()) {
                    permissionDialog.show(getSupportFragmentManager(), null);
                }
            }


        });

    }


    // 子类获得权限回调
    public boolean handlePermissionResult(boolean allGranted, String[] permissions) {
        // The default accepts the result; subclasses override it to continue once permissions are
        // granted.
        return true;
    }


    /**
     * Builds the settings prompt: the positive button opens this app's page in system settings,
     * and the negative button's listener does nothing.
     */
    private void initPermissionDialog() {

        // 一个页面实例一个对话框
        permissionDialog = SPConfirmDialog.createWithMessagePosNeg("当前应用缺少必要权限。\n\n请点击设置按钮，进入应用信息界面打开所需权限。",
                "设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

    }

    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a package: URI from the host context's package name so the settings screen opens
        // this app's details.
        intent.setData(Uri.parse("package:" + hostContext.getPackageName()));
        hostContext.startActivity(intent);
    }
}
