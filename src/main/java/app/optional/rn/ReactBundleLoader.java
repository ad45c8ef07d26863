/*
 * Builds, caches and hands out React Native instance managers, one per bundle name. startModule
 * finds the bundle, trying a downloaded file before a packaged asset. It builds a manager with the
 * Brn packages plus any package from ReactPackageProvider, starts loading its context in the
 * background and records it in both maps. takeManager later removes the entry and returns the
 * manager when its reusable flag matches, and destroyModule removes one entry and tears it down.
 * Both maps are static, so callers of getInstance and of the static destroyModule share one cache.
 */
package app.optional.rn;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ReactBundleLoader {
    private static ReactBundleLoader instance;
    /**
     * Values are weak references; retained keeps each cached instance reachable until it is taken
     * or destroyed.
     */
    private static ConcurrentHashMap<String, WeakReference<BundleLoader.CachedInstance>> managers = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<String, BundleLoader.CachedInstance> retained = new ConcurrentHashMap<>();

    public static ReactBundleLoader getInstance() {
        if (instance == null) {
            instance = new ReactBundleLoader();
        }
        return instance;
    }

    /**
     * Returns true when a manager for bundleName is already cached or was just built, and false
     * when the module is invalid or no bundle is found. A repeat call for a cached name builds
     * nothing and keeps the reusable flag from the first call.
     */
    public boolean startModule(final String bundleName, Activity activity, boolean reusable) {
        // 已经缓存了实例就不需要再缓存了
        if (managers.containsKey(bundleName)) {
            return true;
        }
        if (!BrnConfig.isValidModule(bundleName)) {
            return false;
        }

        boolean isAsset = false;
        String bundlePath;
        // A downloaded file bundle wins over the asset copy. For a bundle named home the file path
        // is rootDir/channel/home/home.bundle, while the asset path is react/home/home.bundle.
        if (BundleLoader.fileBundleExists(bundleName)) {
            bundlePath = BrnConfig.getBundleRootDir()
                    + File.separator
                    + BrnConfig.getBundleChannel()
                    + File.separator
                    + bundleName
                    + File.separator
                    + bundleName
                    + ".bundle";
        } else {
            if (BundleLoader.assetBundleExists(BrnHost.getInstance().getBaseContext(), bundleName)) {
                bundlePath = "react"
                        + File.separator
                        + bundleName
                        + File.separator
                        + bundleName
                        + ".bundle";
                isAsset = true;
            } else {
                return false;
            }
        }

        if (TextUtils.isEmpty(bundlePath)) {
            return false;
        }

        ReactInstanceManagerBuilder builder = null;

        // The two branches differ only in loading from a file path or from an asset name; the
        // package list and the optional provider package are the same in both.
        if (!isAsset) {
            builder = ReactInstanceManager.builder()
                    .setApplication(activity.getApplication())
                    .setJSBundleFile(bundlePath)
                    .setJSMainModulePath("index")
                    .addPackage(new BrnCorePackage())
                    .addPackage(new BrnExtraPackage())
                    .addPackage(new MainReactPackage())
                    .addPackage(new BrnAddonPackage());
            if (ReactPackageProvider.getInstance().getPackage() != null) {
                builder.addPackage(ReactPackageProvider.getInstance().getPackage());
            }
        } else {
            builder = ReactInstanceManager.builder()
                    .setApplication(activity.getApplication())
                    .setBundleAssetName(bundlePath)
                    .setJSMainModulePath("index")
                    .addPackage(new BrnCorePackage())
                    .addPackage(new BrnExtraPackage())
                    .addPackage(new MainReactPackage())
                    .addPackage(new BrnAddonPackage());
            if (ReactPackageProvider.getInstance().getPackage() != null) {
                builder.addPackage(ReactPackageProvider.getInstance().getPackage());
            }
        }

        // These params identify the module to ModuleExceptionHandler; moduleName and appName both
        // hold the bundle name.
        HashMap<String, String> params = new HashMap<>();
        params.put("moduleName", bundleName);
        params.put("appName", bundleName);
        String moduleVersion = "0.0";
        try {
            moduleVersion = BundleInfoReader.loadBundleInfo(activity, bundleName, isAsset).version;
        } catch (Exception e) {
            // 读取失败时使用默认版本号
        }
        params.put("moduleVersion", moduleVersion);
        ModuleExceptionHandler exceptionHandler = new ModuleExceptionHandler(params);

        // Developer support is on only while the BrnHost delegate is ready, and the manager starts
        // in the BEFORE_RESUME lifecycle state.
        ReactInstanceManager instanceManager = builder.setUseDeveloperSupport(BrnHost.getInstance().isDelegateReady())
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                .build();


        // Context creation starts here, so the JS bundle is already loading before takeManager
        // hands the manager out.
        instanceManager.createReactContextInBackground();

        BundleLoader.CachedInstance cachedInstance = new BundleLoader.CachedInstance(instanceManager, exceptionHandler, reusable);
        // Both maps use the same key, and destroyModule and takeManager clear both together.
        retained.put(bundleName, cachedInstance);
        managers.put(bundleName, new WeakReference<BundleLoader.CachedInstance>(cachedInstance));
        return true;
    }

    /**
     * Removes bundleName from both maps and, if the instance is still reachable, calls
     * onHostDestroy and then destroy on its manager. An unknown name does nothing.
     */
    public static void destroyModule(final String bundleName) {
        if (managers.containsKey(bundleName)) {
            WeakReference<BundleLoader.CachedInstance> reference = managers.remove(bundleName);
            if (reference != null) {
                BundleLoader.CachedInstance cachedInstance = reference.get();
                retained.remove(bundleName);
                if (cachedInstance != null) {
                    ReactInstanceManager instanceManager = cachedInstance.instanceManager;
                    instanceManager.onHostDestroy();
                    instanceManager.destroy();
                }
            }
        }
    }

    /**
     * Returns the cached manager only when the instance's rotatable field equals reusable,
     * otherwise null. A returned manager has left both maps, so the loader keeps no reference to
     * it. Example: an instance cached with rotatable true and a call with reusable false is
     * removed and its manager destroyed, null is returned, and the next startModule builds a fresh
     * one.
     */
    public ReactInstanceManager takeManager(String bundleName, boolean reusable) {
        // Removes the entry whether or not the reusable flag matches, so a mismatched instance is
        // destroyed.
        WeakReference<BundleLoader.CachedInstance> reference = managers.remove(bundleName);
        if (reference != null) {
            BundleLoader.CachedInstance cachedInstance = reference.get();
            retained.remove(bundleName);
            if (cachedInstance != null && cachedInstance.rotatable == reusable) {
                return cachedInstance.instanceManager;
            }
            if (cachedInstance != null) {
                cachedInstance.instanceManager.onHostDestroy();
                cachedInstance.instanceManager.destroy();
            }
        }
        return null;
    }
}
