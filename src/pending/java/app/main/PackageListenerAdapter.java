/*
 * No-op implementation of every PackageListener method, so a listener can extend it and override
 * only the events it needs, then register through Builder.addListener. The checkAndUpdate listener
 * in AppInfo implements the interface directly instead.
 */
package app.main;

import java.util.List;

public class PackageListenerAdapter implements PackageListener {
    @Override
    public void onPackagesIdle(List<BundleLoadTask> packages) {

    }

    @Override
    public void onDownloadSuccess(int id, BundleLoadTask pkg) {

    }

    @Override
    public void onDownloadFailed(int id, BundleLoadTask pkg, Exception e) {

    }

    @Override
    public void onCheckFailed(List<BundleLoadTask> packages, Exception e) {

    }

    @Override
    public void onCheckSuccess(List<BundleLoadTask> packages, List<UpdateItem> itemList) {

    }

    @Override
    public void onUpdateSuccess(int id, BundleLoadTask pkg) {

    }

    @Override
    public void onUpdateFailed(int id, BundleLoadTask pkg, Exception e) {

    }

    @Override
    public void onPackageReady(BundleLoadTask pkg, boolean isLatestFullPackage) {

    }
}
