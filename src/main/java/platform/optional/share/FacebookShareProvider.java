/*
 * Describes Facebook as a share target: it builds a FacebookShareChannel, supplies the icon and
 * action label, checks install state by package name, and supplies FacebookActivityResultHandler
 * so activity results reach Facebook's callback manager.
 */
package platform.optional.share;

import android.content.Context;

import com.bytedance.ttgame.module.share.impl.R;

import app.main.ShareTarget;
import app.main.SharePlatformInfo;
import app.main.ActivityResultListener;
import app.main.PackageUtils;

/**
 * Facebook分享业务类
 */
public class FacebookShareProvider implements SharePlatformInfo {

    public final static String PACKAGE_NAME = "com.facebook.katana";

    private Context mContext;

    public FacebookShareProvider(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Builds the channel from the context passed in, not the one stored by the constructor.
     */
    @Override
    public ShareTarget createChannel(Context mContext) {
        return new FacebookShareChannel(mContext);
    }

    @Override
    public int getIconResId() {
        return R.drawable.share_sdk_share_icon_facebook;
    }

    /**
     * The label is read through the constructor's context, so that context must not be null.
     */
    @Override
    public String getActionName() {
        return mContext.getString(R.string.share_sdk_action_facebook_share);
    }

    @Override
    public ActivityResultListener createActivityResultHandler() {
        return new FacebookActivityResultHandler();
    }

    @Override
    public boolean isNotInstalled() {
        return !PackageUtils.isInstalled(PACKAGE_NAME);
    }

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }
}
