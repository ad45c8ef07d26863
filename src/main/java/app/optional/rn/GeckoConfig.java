package app.optional.rn;

import android.app.Application;

import java.io.File;

/**
 * Where the resource-package client keeps the bundle packages: <files>/rn_bundles/<access key>,
 * the access key being the app's id.
 */
public class GeckoConfig {
    public static String getBundleDirectory() {
        Application app = BrnHost.getInstance().getApplication();
        return app == null ? "" : new File(app.getFilesDir(), "rn_bundles").getPath();
    }

    public static String getAccessKey() {
        return BrnHost.getInstance().getChannel();
    }
}
