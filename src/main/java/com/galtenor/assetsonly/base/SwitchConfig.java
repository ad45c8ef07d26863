/*
 * getBoolean reads a boolean meta-data entry from the app's own manifest. It returns def when
 * there is no meta-data bundle, the key is absent or not a boolean, or the package lookup fails.
 */
package com.galtenor.assetsonly.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The library's switches, read from the manifest's application meta-data (e.g. USE_LEBIAN). */
public class SwitchConfig {
    public static boolean getBoolean(Context context, String name, boolean def) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? def : info.metaData.getBoolean(name, def);
        } catch (PackageManager.NameNotFoundException e) {
            return def;
        }
    }
}
