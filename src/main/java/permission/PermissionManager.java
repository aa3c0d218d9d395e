package permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for runtime permissions. One request is pending at a time: the activity hands the system's
 * answer to onRequestPermissionsResult, which reports it to that request's callback.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 0x5001;
    private static final PermissionManager instance = new PermissionManager();

    private PermissionCallback pendingCallback;

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * Already granted permissions report onGranted at once; otherwise the system dialog is shown.
     */
    public void request(Activity activity, String[] permissions, PermissionCallback callback) {
        if (PermissionHelper.getInstance().hasPermissions(activity, permissions)) {
            pendingCallback = null;
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            return;
        }
        String denied = null;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = permissions[i];
                break;
            }
        }
        // An empty answer means the request was interrupted, and counts as refused.
        if (denied == null && grantResults.length == 0) {
            denied = "";
        }
        if (denied == null) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }
}
