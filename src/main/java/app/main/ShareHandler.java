package app.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** Shares to a channel's app; the plain way is an ACTION_SEND intent to its package. */
public abstract class ShareHandler {
    /**
     * Set as mErrorCode when no activity takes the share intent.
     */
    public static final int ERROR_NOT_INSTALLED = 10011;

    protected Context mContext;
    /** The code a failed share of this handler reports. */
    protected int mErrorCode = ShareManager.ERROR_OTHER;

    public ShareHandler(Context context) {
        this.mContext = context;
    }

    public abstract boolean share(ShareContent content);

    /** Reports the share's result (10000 for success) to the content's listener. */
    protected void notifyShareResult(int errorCode, ShareContent content) {
        content.notifyResult(errorCode, null);
    }

    public boolean isAvailable() {
        return true;
    }

    protected String getPackageName() {
        return null;
    }

    /** Shares by the content's kind (an image through shareImage); a failure reports mErrorCode. */
    protected boolean doShare(ShareContent content) {
        // Any kind but IMAGE goes straight to shareByIntent.
        boolean shared = content.getContentType() == ShareContentType.IMAGE
                ? shareImage(mContext, content) : shareByIntent(content);
        // shareByIntent reports success itself, so only a failure is reported here, with the code
        // it left in mErrorCode.
        if (!shared) {
            content.notifyResult(mErrorCode, null);
        }
        return shared;
    }

    /** An image goes to the app as its link, as text; so do a web page, text, text with an image and a video. */
    protected boolean shareImage(Context context, ShareContent content) {
        return shareByIntent(content);
    }

    protected boolean shareWebPage(Context context, ShareContent content) {
        return shareByIntent(content);
    }

    protected boolean shareText(Context context, ShareContent content) {
        return shareByIntent(content);
    }

    protected boolean shareTextImage(Context context, ShareContent content) {
        return shareByIntent(content);
    }

    protected boolean shareVideo(Context context, ShareContent content) {
        return shareByIntent(content);
    }

    /** The text a channel shares: the text (or title) and the link. */
    protected static String textOf(ShareContent content) {
        // Empty text falls back to the title, which may itself be null.
        String text = !TextUtils.isEmpty(content.getText()) ? content.getText() : content.getTitle();
        String url = content.getTargetUrl();
        // With no link, a null text gives "" and never the word null.
        if (TextUtils.isEmpty(url)) {
            return text == null ? "" : text;
        }
        return TextUtils.isEmpty(text) ? url : text + " " + url;
    }

    /** Sends the content's text to the channel's app and reports 10000; without the app, false with 10011 as mErrorCode. */
    protected boolean shareByIntent(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, textOf(content));
        // Without a package name any app that takes text/plain may answer.
        if (getPackageName() != null) {
            intent.setPackage(getPackageName());
        }
        // Needed because mContext need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing app is the only failure that changes mErrorCode here.
            mErrorCode = ERROR_NOT_INSTALLED;
            return false;
        }
        content.notifyResult(ShareError.SUCCESS, null);
        return true;
    }
}
