/*
 * Instagram share channel that forwards content to InstagramShareHandler only while the Instagram
 * app is installed.
 */
package platform.optional.share;

import android.content.Context;

import com.bytedance.ttgame.module.share.impl.R;

import app.main.ShareContent;
import app.main.ShareChannel;
import app.main.ToastUtils2;

/**
 * Instagram分享渠道
 */
public class InstagramShareChannel extends ShareChannel {

    public InstagramShareChannel(Context context) {
        super(context);
        shareHandler = new InstagramShareHandler(context);
    }

    @Override
    public boolean share(ShareContent content) {
        // When unavailable it reports code 10011 through notifyResult, shows a toast and returns
        // false, so the handler never runs.
        if (!isEnable()) {
            notifyResult(10011, content);
            ToastUtils2.showToast(mContext, 202,
                    R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_instagram_not_install);
            return false;
        }
        return shareHandler.share(content);
    }

    @Override
    public boolean isEnable() {
        // A missing handler counts as disabled.
        return shareHandler != null && shareHandler.isAvailable();
    }

}
