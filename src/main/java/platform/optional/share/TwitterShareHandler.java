/*
 * Wraps a TwitterShareChannel, which it creates, and passes every share straight to it.
 */
package platform.optional.share;

import android.content.Context;

import app.main.ShareContent;
import app.main.ShareChannel;

public class TwitterShareHandler extends ShareChannel {
    public TwitterShareHandler(Context context) {
        super(context);
        shareHandler = new TwitterShareChannel(context);
    }

    @Override
    public boolean share(ShareContent content) {
        return shareHandler.share(content);
    }

    /**
     * Always true, so availability is checked only inside the channel's own helpers.
     */
    @Override
    public boolean isEnable() {
        return true;
    }
}
