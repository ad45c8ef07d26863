/*
 * Describes Kakao as a share target: it builds a KakaoShareChannel, supplies the icon and action
 * label, and checks install state by package name.
 */
package platform.optional.share;

import android.content.Context;

import com.bytedance.ttgame.module.share.impl.R;

import app.main.ShareTarget;
import app.main.SharePlatformInfo;
import app.main.ActivityResultListener;
import app.main.PackageUtils;

public class KakaoShareProvider implements SharePlatformInfo {

    public final static String PACKAGE_NAME = "com.kakao.talk";

    private Context mContext;

    public KakaoShareProvider(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Builds the channel from the argument, not the stored context.
     */
    @Override
    public ShareTarget createChannel(Context mContext) {
        return new KakaoShareChannel(mContext);
    }

    @Override
    public int getIconResId() {
        return R.drawable.share_sdk_share_icon_kakao;
    }

    /**
     * The label is read through the constructor's context, so that context must not be null.
     */
    @Override
    public String getActionName() {
        return mContext.getString(R.string.share_sdk_action_kakao_share);
    }

    @Override
    public boolean isNotInstalled() {
        return !PackageUtils.isInstalled(PACKAGE_NAME);
    }

    /**
     * Returns null, so no activity results are forwarded for this platform.
     */
    @Override
    public ActivityResultListener createActivityResultHandler() {
        return null;
    }

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }
}
