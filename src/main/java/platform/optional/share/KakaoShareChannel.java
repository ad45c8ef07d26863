/*
 * Kakao share channel that forwards content to KakaoShareHandler only while the Kakao app is
 * installed.
 */
package platform.optional.share;

import android.content.Context;

import com.bytedance.ttgame.module.share.impl.R;

import app.main.ShareContent;
import app.main.ShareChannel;
import app.main.ToastUtils2;

/**
 * Kakao分享渠道
 */
public class KakaoShareChannel extends ShareChannel {

    public KakaoShareChannel(Context context) {
        super(context);
        shareHandler = new KakaoShareHandler(context);
    }

    @Override
    public boolean share(ShareContent content) {
        // Otherwise it reports code 10011 through notifyResult, shows a toast and returns false
        // without calling the handler.
        if (!isEnable()) {
            notifyResult(10011, content);
            ToastUtils2.showToast(mContext, 203,
                    R.drawable.share_sdk_close_popup_textpage, R.string.share_sdk_toast_kakao_not_install);
            return false;
        }
        return shareHandler.share(content);
    }

    @Override
    public boolean isEnable() {
        // A missing handler counts as disabled.
        return shareHandler == null ? false : shareHandler.isAvailable();
    }
}
