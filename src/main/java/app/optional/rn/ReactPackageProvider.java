/*
 * Lets the host app register a supplier of one extra React package, which ReactBundleLoader adds
 * to each manager it builds when present. getPackage calls the supplier again on every call and
 * returns null when no supplier is set.
 */
package app.optional.rn;

import com.facebook.react.ReactPackage;

public class ReactPackageProvider {
    private static PackageSupplier provider;
    private static ReactPackageProvider instance;

    public interface PackageSupplier {
        ReactPackage createPackage();
    }

    public static ReactPackageProvider getInstance() {
        if (instance == null) {
            instance = new ReactPackageProvider();
        }
        return instance;
    }

    public ReactPackage getPackage() {
        if (provider != null) {
            return provider.createPackage();
        }
        return null;
    }

    /**
     * The supplier is static, so setting it through any instance replaces it for all of them.
     */
    public void setProvider(PackageSupplier p) {
        provider = p;
    }
}
