/*
 * Describes the Snapchat share target: which package to check for installation, its icon and label
 * resources, and a factory for SnapchatShareChannel. createActivityResultHandler returns null, so
 * no activity results are forwarded for this platform.
 */
package platform.optional.share;

import android.content.Context;

import com.bytedance.ttgame.module.share.impl.R;

import app.main.ShareTarget;
import app.main.SharePlatformInfo;
import app.main.ActivityResultListener;
import app.main.PackageUtils;

public class SnapchatPlatform implements SharePlatformInfo {

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }

    public static final String PACKAGE_NAME = "com.snapchat.android";

    /**
     * Used only by getActionName to resolve the localized label; createChannel uses its own
     * argument.
     */
    private Context mContext;

    public SnapchatPlatform(Context context) {
        mContext = context;
    }

    @Override
    public ShareTarget createChannel(Context ctx) {
        return new SnapchatShareChannel(ctx);
    }

    @Override
    public int getIconResId() {
        return R.drawable.share_sdk_share_icon_snapchat;
    }

    @Override
    public String getActionName() {
        return mContext.getString(R.string.share_sdk_action_snapchat_share);
    }

    @Override
    public boolean isNotInstalled() {
        return !PackageUtils.isInstalled(PACKAGE_NAME);
    }

    @Override
    public ActivityResultListener createActivityResultHandler() {
        return null;
    }
}
