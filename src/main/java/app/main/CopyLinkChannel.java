package app.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

/** Copy link: puts the content's link (or its text when it has none) on the clipboard. */
public class CopyLinkChannel extends ShareChannel {
    /** The share SDK's code for content without a link or text to copy. */
    public static final int ERROR_NO_LINK = 10022;

    public CopyLinkChannel(Context context) {
        super(context);
    }

    @Override
    public boolean share(ShareContent content) {
        // The link wins over the text. An empty link falls back to the text, so content with only
        // text still copies.
        String link = !TextUtils.isEmpty(content.getTargetUrl()) ? content.getTargetUrl() : content.getText();
        // With neither a link nor text, the error is reported and the clipboard is left as it was.
        if (TextUtils.isEmpty(link)) {
            notifyResult(ERROR_NO_LINK, content);
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(content.getTitle(), link));
        notifyResult(ShareError.SUCCESS, content);
        return true;
    }
}
