/*
 * Checks that Snapchat is installed before handing content to a SnapchatShareHandler created with
 * the channel.
 */
package platform.optional.share;

import android.content.Context;

import com.bytedance.ttgame.module.share.impl.R;

import app.main.ShareContent;
import app.main.ShareChannel;
import app.main.ToastUtils2;

public class SnapchatShareChannel extends ShareChannel {

    public SnapchatShareChannel(Context context) {
        super(context);
        shareHandler = new SnapchatShareHandler(context);
    }

    @Override
    public boolean share(ShareContent content) {
        // When Snapchat is missing, the result is notified with 10011 and a not-installed toast is
        // shown, and the handler is never reached.
        if (!isEnable()) {
            notifyResult(10011, content);
            ToastUtils2.showToast(mContext, 206, R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_snapchat_not_install);
            return false;
        }
        return shareHandler.share(content);
    }

    @Override
    public boolean isEnable() {
        // A null handler counts as disabled, so share takes the toast path instead of
        // dereferencing it.
        return shareHandler == null ? false : shareHandler.isAvailable();
    }
}
