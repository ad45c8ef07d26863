package app.main;

import android.content.Context;

/** A channel's handler: checks its app, then hands the content to the channel's share handler. */
public abstract class ShareChannel implements ShareTarget {
    protected Context mContext;
    protected ShareHandler shareHandler;

    public ShareChannel(Context context) {
        this.mContext = context;
    }

    public boolean isEnable() {
        // Every channel is enabled unless a subclass says otherwise.
        return true;
    }

    protected void notifyResult(int errorCode, ShareContent content) {
        // Reports with no message; the platform is taken from the content.
        content.notifyResult(errorCode, null);
    }
}
