package app.main;

import android.app.Activity;
import android.content.Context;

/** How the share SDK checks and asks for permissions. */
public interface SharePermissionApi {
    boolean hasPermission(Context context, String permission);

    /**
     * The outcome comes through permissionCallback, not a return value.
     */
    void requestPermissions(Activity activity, String[] requestPermissions, ShareContent content, PermissionCallback permissionCallback);
}
