/*
 * Holds a uri, its notify flag and an app-link callback until PendingUriCache processes them. The
 * uri and flag are fixed at construction, while the callback can be replaced, which
 * clearPendingLinks uses to set it to null.
 */
package platform.optional.share;

import android.net.Uri;

import com.bytedance.ug.sdk.deeplink.CallBackForAppLink;

/**
 * 待处理的 uri 及其回调
 */
public class PendingUri {

    private Uri uri;
    private boolean needNotify;
    private CallBackForAppLink callback;

    public PendingUri(Uri uri, boolean needNotify, CallBackForAppLink callback) {
        this.uri = uri;
        this.needNotify = needNotify;
        this.callback = callback;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isNeedNotify() {
        return needNotify;
    }

    public CallBackForAppLink getCallback() {
        return callback;
    }

    public void setCallback(CallBackForAppLink callback) {
        this.callback = callback;
    }
}
