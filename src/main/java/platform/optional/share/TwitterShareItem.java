/*
 * Describes the Twitter target for the share panel: its icon, localized action name, install check
 * and package name. It builds a TwitterShareHandler when the platform is chosen.
 */
package platform.optional.share;

import android.content.Context;

import com.bytedance.ttgame.module.share.impl.R;

import app.main.ShareTarget;
import app.main.SharePlatformInfo;
import app.main.ActivityResultListener;
import app.main.PackageUtils;

public class TwitterShareItem implements SharePlatformInfo {
    /**
     * TwitterShareChannel also reads this for its own install checks.
     */
    public static final String PACKAGE_NAME = "com.twitter.android";
    private Context mContext;

    public TwitterShareItem(Context context) {
        this.mContext = context;
    }

    @Override
    public ShareTarget createChannel(Context ctx) {
        return new TwitterShareHandler(ctx);
    }

    @Override
    public int getIconResId() {
        return R.drawable.share_sdk_share_icon_twitter;
    }

    @Override
    public String getActionName() {
        // The stored context must be non-null here.
        return mContext.getString(R.string.share_sdk_action_twitter_share);
    }

    @Override
    public boolean isNotInstalled() {
        return !PackageUtils.isInstalled(PACKAGE_NAME);
    }

    @Override
    public ActivityResultListener createActivityResultHandler() {
        return null;
    }

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }
}
