/*
 * Shares to the app with package PACKAGE_NAME through the inherited shareByIntent, for every
 * content type; availability is a plain installed-package check.
 */
package platform.optional.share;

import android.content.Context;

import app.main.ShareContent;
import app.main.ShareHandler;
import app.main.PackageUtils;

public class WhatsAppShareChannel extends ShareHandler {

    public WhatsAppShareChannel(Context context) {
        super(context);
    }

    @Override
    public boolean share(ShareContent content) {
        // No checks are made here; the content is passed on as it is.
        return shareByIntent(content);
    }

    @Override
    public boolean isAvailable() {
        return PackageUtils.isInstalled(
                WhatsAppShareItem.PACKAGE_NAME);
    }

    @Override
    protected String getPackageName() {
        return WhatsAppShareItem.PACKAGE_NAME;
    }
}
