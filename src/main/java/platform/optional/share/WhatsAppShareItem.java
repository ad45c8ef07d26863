/*
 * Describes the WhatsApp target for the share panel: its icon, localized action name, install
 * check and package name. It creates a WhatsAppShareHandler on demand.
 */
package platform.optional.share;

import android.content.Context;

import com.bytedance.ttgame.module.share.impl.R;

import app.main.ShareTarget;
import app.main.SharePlatformInfo;
import app.main.ActivityResultListener;
import app.main.PackageUtils;

public class WhatsAppShareItem implements SharePlatformInfo {
    /**
     * WhatsAppShareChannel checks installation against this value.
     */
    public static final String PACKAGE_NAME = "com.whatsapp";

    private Context mContext;

    public WhatsAppShareItem(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ShareTarget createChannel(Context ctx) {
        // Builds the handler with ctx; the stored context is used only for the action name.
        return new WhatsAppShareHandler(ctx);
    }

    @Override
    public int getIconResId() {
        return R.drawable.share_sdk_share_icon_whatsapp;
    }

    @Override
    public String getActionName() {
        return mContext.getString(R.string.share_sdk_action_whatsapp_share);
    }

    @Override
    public boolean isNotInstalled() {
        return !PackageUtils.isInstalled(PACKAGE_NAME);
    }

    @Override
    public ActivityResultListener createActivityResultHandler() {
        // This platform provides no handler for activity results.
        return null;
    }

    @Override
    public String getPackageName() {
        return PACKAGE_NAME;
    }
}
