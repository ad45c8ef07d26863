/*
 * Describes the TikTok share target, which may be installed under either of two package names.
 * getPackageName returns PACKAGE_NAME_M when that package is installed and otherwise
 * PACKAGE_NAME_T, even when neither is present. isNotInstalled is true only when both are absent.
 * It also supplies a TikTokShareChannel factory, label and icon, and no activity-result handler.
 */
package platform.optional.share;

import android.content.Context;

import com.bytedance.ttgame.module.share.impl.R;

import app.main.ShareTarget;
import app.main.SharePlatformInfo;
import app.main.ActivityResultListener;
import app.main.PackageUtils;

public class TikTokPlatform implements SharePlatformInfo {

    @Override
    public String getPackageName() {
        if (PackageUtils.isInstalled(PACKAGE_NAME_M)) {
            return PACKAGE_NAME_M;
        } else {
            return PACKAGE_NAME_T;
        }
    }

    public static final String PACKAGE_NAME_M = "com.zhiliaoapp.musically";
    public static final String PACKAGE_NAME_T = "com.ss.android.ugc.trill";

    /**
     * Used only by getActionName to resolve the localized label.
     */
    private Context mContext;

    public TikTokPlatform(Context context) {
        mContext = context;
    }

    @Override
    public ShareTarget createChannel(Context ctx) {
        return new TikTokShareChannel(ctx);
    }

    @Override
    public int getIconResId() {
        return R.drawable.share_sdk_share_icon_tiktok;
    }

    @Override
    public String getActionName() {
        return mContext.getString(R.string.share_sdk_action_tiktok_share);
    }

    @Override
    public boolean isNotInstalled() {
        // Either package alone counts as installed.
        return !PackageUtils.isInstalled(PACKAGE_NAME_T) && !PackageUtils.isInstalled(PACKAGE_NAME_M);
    }

    @Override
    public ActivityResultListener createActivityResultHandler() {
        return null;
    }
}
