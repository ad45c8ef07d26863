/*
 * Forwards permission results from the TT share API to the app's PermissionCallback; the denial
 * string is passed on unchanged, and a null callback turns both events into no-ops.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.callback.TTRequestPermissionCallback;

import app.main.PermissionCallback;

public class PermissionCallbackAdapter implements TTRequestPermissionCallback {
    private PermissionCallback callback;

    public PermissionCallbackAdapter(PermissionCallback permissionCallback) {
        this.callback = permissionCallback;
    }

    @Override
    public void onGranted() {
        if(callback != null) {
            callback.onGranted();
        }
    }

    @Override
    public void onDenied(String s) {
        if(callback != null) {
            callback.onDenied(s);
        }
    }
}
