/*
 * Facebook share channel that hands every share to the FacebookShareHandler it builds, and reports
 * itself enabled without checking whether Facebook is installed.
 */
package platform.optional.share;

import android.content.Context;

import app.main.ShareContent;
import app.main.ShareChannel;

public class FacebookShareChannel extends ShareChannel {

    public FacebookShareChannel(Context context) {
        super(context);
        shareHandler = new FacebookShareHandler(context);
    }

    @Override
    public boolean share(ShareContent content) {
        return shareHandler.share(content);
    }

    @Override
    public boolean isEnable() {
        return true;
    }
}
