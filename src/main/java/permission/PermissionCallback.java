package permission;

/**
 * Result of PermissionManager.request.
 */
public interface PermissionCallback {

    /**
     * Every requested permission is granted.
     */
    void onGranted();

    /**
     * At least one permission was refused; the first refused one is passed.
     */
    void onDenied(String rawDeniedPermission);
}
