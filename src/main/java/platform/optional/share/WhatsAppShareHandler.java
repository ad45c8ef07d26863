/*
 * Refuses WhatsApp sharing when the target app is absent, and otherwise passes the share to
 * WhatsAppShareChannel.
 */
package platform.optional.share;

import android.content.Context;

import com.bytedance.ttgame.module.share.impl.R;

import app.main.ShareContent;
import app.main.ShareChannel;
import app.main.ToastUtils2;

public class WhatsAppShareHandler extends ShareChannel {
    public WhatsAppShareHandler(Context mContext) {
        super(mContext);
        shareHandler = new WhatsAppShareChannel(mContext);
    }

    @Override
    public boolean share(ShareContent shareData) {
        // When the app is not installed, code 10011 is reported and a toast is shown before false
        // is returned, so the channel is not called.
        if (!isEnable()) {
            notifyResult(10011, shareData);
            ToastUtils2.showToast(mContext, 209,
                    R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_whatsapp_not_install);
            return false;
        }
        return shareHandler.share(shareData);
    }

    @Override
    public boolean isEnable() {
        // Also false when no channel was created.
        return shareHandler != null && shareHandler.isAvailable();
    }
}
