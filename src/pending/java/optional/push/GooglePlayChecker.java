/*
 * Availability check that passes only when a parser is given and both the Play Store and Google
 * Play services packages are installed on the device; the app id is not consulted.
 */
package optional.push;

import android.content.Context;

import app.main.PackageUtils;

public class GooglePlayChecker extends PushAvailabilityChecker {
    private Context context;

    public GooglePlayChecker(Context context) {
        this.context = context;
    }

    @Override
    public boolean isAvailable(BundleListParser parser, int appId) {
        return parser != null && PackageUtils.isPackageInstalled(context, "com.android.vending") && PackageUtils.isPackageInstalled(context, "com.google.android.gms");
    }
}
