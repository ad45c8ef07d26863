/*
 * Describes the Messenger share target: which package to check for installation, its icon and
 * label resources, a factory for MessengerShareChannel, and a MessengerActivityResultHandler. That
 * handler must be hooked to activity results so dialog outcomes get reported.
 */
package platform.optional.share;

import android.content.Context;

import com.bytedance.ttgame.module.share.impl.R;

import app.main.ShareTarget;
import app.main.SharePlatformInfo;
import app.main.ActivityResultListener;
import app.main.PackageUtils;

public class MessengerPlatform implements SharePlatformInfo {

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }

    public static final String PACKAGE_NAME = "com.facebook.orca";

    /**
     * Used only by getActionName to resolve the localized label; createChannel uses the context
     * passed to it instead.
     */
    private Context mContext;

    public MessengerPlatform(Context context) {
        mContext = context;
    }

    @Override
    public ShareTarget createChannel(Context ctx) {
        return new MessengerShareChannel(ctx);
    }

    @Override
    public int getIconResId() {
        return R.drawable.share_sdk_share_icon_messenger;
    }

    @Override
    public String getActionName() {
        return mContext.getString(R.string.share_sdk_action_messenger_share);
    }

    @Override
    public boolean isNotInstalled() {
        return !PackageUtils.isInstalled(PACKAGE_NAME);
    }

    @Override
    public ActivityResultListener createActivityResultHandler() {
        return new MessengerActivityResultHandler();
    }
}
