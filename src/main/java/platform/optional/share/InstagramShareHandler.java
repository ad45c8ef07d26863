/*
 * Instagram share handler that leaves sharing to the base class's doShare for the Instagram
 * package and declines the image path.
 */
package platform.optional.share;

import android.content.Context;

import app.main.ShareContent;
import app.main.ShareHandler;
import app.main.PackageUtils;

public class InstagramShareHandler extends ShareHandler {

    public InstagramShareHandler(Context context) {
        super(context);
    }

    @Override
    public boolean share(ShareContent content) {
        return doShare(content);
    }

    /**
     * Image sharing is refused: 10030 is stored in mErrorCode and false is returned.
     */
    @Override
    protected boolean shareImage(Context context, ShareContent content) {
        mErrorCode = 10030;
        return false;
    }

    @Override
    public boolean isAvailable() {
        return PackageUtils.isInstalled(getPackageName());
    }

    @Override
    protected String getPackageName() {
        return InstagramShareProvider.PACKAGE_NAME;
    }
}
