/*
 * Callbacks through which AppInfo reports package lifecycle events: check results, download and
 * activation outcomes tagged with an info id, readiness, and the idle notice after startup.
 */
package app.main;

import java.util.List;

public interface PackageListener {

    void onPackagesIdle(List<BundleLoadTask> packages);

    void onDownloadSuccess(int mark, BundleLoadTask pkg);

    void onDownloadFailed(int mark, BundleLoadTask pkg, Exception e);

    void onCheckFailed(List<BundleLoadTask> packages, Exception e);

    void onCheckSuccess(List<BundleLoadTask> packages, List<UpdateItem> itemList);

    void onUpdateSuccess(int mark, BundleLoadTask pkg);

    void onUpdateFailed(int mark, BundleLoadTask pkg, Exception e);

    void onPackageReady(BundleLoadTask pkg, boolean isLatestFullPackage);
}
