/*
 * Supplies the React package for ReactPackageProvider, returning a new GReactPackage instance on
 * each call.
 */
package app.optional.rn;

import com.facebook.react.GReactPackage;
import com.facebook.react.ReactPackage;

public class GReactPackageProvider implements ReactPackageProvider.PackageSupplier {
    @Override
    public ReactPackage createPackage() {
        return new GReactPackage();
    }
}
