package app.main;

/** The answer of a permission request. */
public interface PermissionCallback {
    void onGranted();

    /**
     * Given the name of the permission that was not granted.
     */
    void onDenied(String permission);
}
