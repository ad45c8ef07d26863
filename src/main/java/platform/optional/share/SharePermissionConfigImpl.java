/*
 * Answers the share module's permission checks through the support library and routes permission
 * requests through PermissionMediator, mapping its results onto the share callback. hasPermission
 * is true only when the permission is granted.
 */
package platform.optional.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.bytedance.ttgame.module.share.api.callback.TTRequestPermissionCallback;
import com.bytedance.ttgame.module.share.api.depend.ITTSharePermissionConfig;
import com.bytedance.ttgame.module.share.api.entity.TTShareModel;

public class SharePermissionConfigImpl implements ITTSharePermissionConfig {


    @Override
    public boolean hasPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions(Activity activity, String[] permissions,
                                   TTShareModel ttShareModel, TTRequestPermissionCallback permissionCallback) {
        PermissionMediator.checkPermission(activity, permissions, new PermissionMediator.OnPermissionRequestListener() {
            @Override
            public void onPermissionRequest(boolean isGranted, String permission) {
                // A single-permission result passes its own permission name.
                notifyResult(isGranted, permission, permissionCallback);
            }

            @Override
            public void onPermissionRequest(boolean isGranted, String[] permissions, int[] grantResults) {
                // For a multi-permission result, only the first requested name is reported
                // together with the overall granted flag; grantResults is not examined, and the
                // array must not be empty.
                notifyResult(isGranted, permissions[0], permissionCallback);
            }

            // A null callback makes both result paths do nothing; a grant calls onGranted, and a
            // denial calls onDenied with the permission name.
            private void notifyResult(boolean isGranted, String permission, TTRequestPermissionCallback callback) {
                if (callback == null) {
                    return;
                }
                if (isGranted) {
                    callback.onGranted();
                } else {
                    callback.onDenied(permission);
                }
            }
        });
    }
}
