/*
 * Routes permission checks and requests from SharePermissionApi to a permission configuration,
 * converting the share content into the SDK's model along the way.
 */
package platform.optional.share;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.share.api.depend.ITTSharePermissionConfig;

import app.main.PermissionCallback;
import app.main.SharePermissionApi;
import app.main.ShareContent;

/**
 * 权限设置。
 */
public class SharePermissionAdapter implements SharePermissionApi {

    private ITTSharePermissionConfig config;

    public SharePermissionAdapter(ITTSharePermissionConfig config) {
        this.config = config;
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        // Without a config every permission reads as not granted.
        if (config != null) {
            return config.hasPermission(context, permission);
        }
        return false;
    }

    @Override
    public void requestPermissions(Activity activity, String[] requestPermissions, ShareContent content, PermissionCallback permissionCallback) {
        // A null content becomes a null model. Without a config, permissionCallback is never
        // invoked.
        if (config != null) {
            config.requestPermissions(activity, requestPermissions, ShareModelConverter.toShareModel(content), new PermissionCallbackAdapter(permissionCallback));
        }
    }
}
