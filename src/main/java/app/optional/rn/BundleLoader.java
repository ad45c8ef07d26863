/*
 * Builds React Native instance managers for bundles stored either as app assets under
 * react/<name>/<name>.bundle or as files under BrnConfig's base directory and bundle version. A
 * shared common bundle can be started in the background and parked in one of two static slots, one
 * per source, where takeCached can claim it once. A module's own bundle is then run on top of that
 * instance by loadBundleIntoInstance, which also emits an event to JavaScript. createForActivity
 * instead builds a manager that starts directly from a module's bundle. Each manager is paired
 * with a ModuleExceptionHandler in a CachedInstance, and the handler is installed on the builder
 * only in release mode.
 */
package app.optional.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BridgeUtil;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class BundleLoader {

    /**
     * Asset-relative path of the common bundle; the file-based equivalent is rebuilt on each call
     * from BrnConfig's base directory and version.
     */
    private static final String COMMON_ASSET_PATH="react"
            + File.separator+"common"+File.separator+"common.bundle";

    public static final String LOG_TAG="BRN";
    /**
     * Source selectors for createInstance, preload and takeCached; in those methods, any other
     * value matches neither branch.
     */
    public static final int SOURCE_FILE=1;
    public static final int SOURCE_ASSET=0;

    /**
     * One parked common-bundle instance per source. A slot is filled only when createInstance runs
     * with cache set, and it is emptied when takeCached hands the instance out.
     */
    private static CachedInstance cachedFileInstance=null;
    private static CachedInstance cachedAssetInstance=null;

    private static BundleLoader instance;

    public BundleLoader getInstance() {
        if (instance == null) instance = new BundleLoader();
        return instance;
    }

    /**
     * With cache set and a slot already filled, that instance is returned as is, even if rotatable
     * differs. If the common bundle is missing, the callback gets onDestroy and null is
     * returned.
     */
    private static CachedInstance createInstance(final Application application, int source, boolean cache, final InstanceCallback callback, boolean rotatable) {
        String jsBundleFile=null;
        ReactInstanceManagerBuilder builder=null;
        // Both branches add the same four packages; they differ only in how the bundle is located:
        // setBundleAssetName reads from APK assets and setJSBundleFile reads from a filesystem
        // path.
        if (source==SOURCE_ASSET) {
            // The cache check comes before the existence check, so a parked instance is returned
            // even if the bundle is no longer present.
            if (cachedAssetInstance!=null && cache) return cachedAssetInstance;
            if (assetBundleExists(application.getApplicationContext(),"common")) {
                jsBundleFile=COMMON_ASSET_PATH;
                builder=ReactInstanceManager.builder()
                        .setApplication(application)
                        .setBundleAssetName(jsBundleFile)
                        .setJSMainModulePath("index")
                        .addPackage(new CorePackage())
                        .addPackage(new ExtensionPackage())
                        .addPackage(new MainReactPackage())
                        .addPackage(new AppPackage());
            } else {
                if (callback!=null) callback.onDestroy();
                return null;
            }
        } else if (source==SOURCE_FILE) {
            if (cachedFileInstance!=null && cache) return cachedFileInstance;
            if (fileBundleExists("common")) {
                // Example: with base directory B and version V, the path is
                // B/V/common/common.bundle.
                jsBundleFile=BrnConfig.getBaseDir() + File.separator + BrnConfig.getBundleVersion() + File.separator
                        + "common"+File.separator+"common.bundle";
                builder=ReactInstanceManager.builder()
                        .setApplication(application)
                        .setJSBundleFile(jsBundleFile)
                        .setJSMainModulePath("index")
                        .addPackage(new CorePackage())
                        .addPackage(new ExtensionPackage())
                        .addPackage(new MainReactPackage())
                        .addPackage(new AppPackage());
            } else {
                if (callback!=null) callback.onDestroy();
                return null;
            }
        }
        // When ReactPackageProvider supplies a package, it is appended after the four fixed ones.
        ReactPackage pkg= ReactPackageProvider.getInstance().getPackage();
        if (pkg!=null) {
            builder.addPackage(pkg);
        }
        // The common instance starts with fixed module info. ReactLayoutLoader later overwrites
        // the name and version through setModuleInfo once it knows which module is being loaded.
        HashMap<String,String> map=new HashMap<>();
        map.put("moduleName","common");
        map.put("appName","common");
        map.put("moduleVersion","0.0");
        final ModuleExceptionHandler handler=new ModuleExceptionHandler(map);
        // Outside release mode, the handler is still created and returned but is not installed on
        // the builder, and developer support is switched on instead.
        if (BrnConfig.releaseMode)
            builder.setNativeModuleCallExceptionHandler(handler);
        final ReactInstanceManager manager = builder.setUseDeveloperSupport(!BrnConfig.releaseMode)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .build();
        // Context creation is started in the background just below, so the caller receives the
        // CachedInstance from this method and gets onCreate later, once the context exists.
        manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                if (callback!=null)callback.onCreate(manager);
            }
        });
        manager.createReactContextInBackground();
        CachedInstance cache1=new CachedInstance(manager,handler,rotatable);
        // With cache set, reaching this line means the slot was empty, because a filled slot
        // returned early above; nothing parked is ever overwritten.
        if (cache) {
            if (source==SOURCE_ASSET) {
                cachedAssetInstance=cache1;
            } else if (source==SOURCE_FILE) {
                cachedFileInstance=cache1;
            }
        }
        return cache1;
    }

    /**
     * Non-caching build. It returns a fresh manager that is never stored, or null when the common
     * bundle is missing.
     */
    public static CachedInstance createWithCallback(Application application, int source, InstanceCallback callback,boolean rotatable) {
        return createInstance(application, source, false, callback,rotatable);
    }

    /**
     * Starts the common instance in the background with no callback and parks it; does nothing if
     * that source's slot is already filled.
     */
    public static void preload(Application application, int source,boolean rotatable) {
        createInstance(application,source,true,null,rotatable);
    }

    /**
     * Hands out a parked instance at most once. It is returned, and the slot cleared, only when
     * its rotatable flag matches and context creation has started; otherwise it stays parked and
     * null is returned. Example: a slot holding a rotatable=true instance, asked for with
     * rotatable=false, returns null and keeps the slot.
     */
    public static CachedInstance takeCached(Application application,int source,boolean rotatable) {
        CachedInstance instance =null;
        if (source==SOURCE_ASSET) {
            instance =cachedAssetInstance;
            if (instance ==null) return null;
            if (instance.instanceManager!=null && instance.rotatable==rotatable && instance.instanceManager.hasStartedCreatingInitialContext()) {
                cachedAssetInstance=null;
                return instance;
            } else {
                return null;
            }
        } else if (source==SOURCE_FILE) {
            instance =cachedFileInstance;
            if (instance ==null) return null;
            if (instance.instanceManager!=null && instance.rotatable==rotatable && instance.instanceManager.hasStartedCreatingInitialContext()) {
                cachedFileInstance=null;
                return instance;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 将模块的 bundle 加载到已运行的实例中；没有 CatalystInstance 或 bundle 时返回 false
     */
    public static boolean loadBundleIntoInstance(ReactInstanceManager manager,String moduleName, Context context) {
        boolean useAsset;
        final String url;
        CatalystInstance instance=getCatalystInstance(manager);
        if (instance==null) {
            return false;
        }
        url=instance.getSourceURL();
        // The running instance's source URL decides where the module bundle is read from. A URL
        // under /data means the common bundle came from a file, so the module must exist as a
        // file; anything else is treated as an asset, so both bundles come from the same source.
        if (url.startsWith("/data")) {
            if (!fileBundleExists(moduleName)) {
                return false;
            } else {
                useAsset=false;
            }
        } else {
            if (!assetBundleExists(context,moduleName)) {
                return false;
            } else {
                useAsset=true;
            }
        }
        if (useAsset) {
            // Example: module shop resolves to react/shop/shop.bundle.
            String s = "react" + File.separator + moduleName + File.separator +moduleName+ ".bundle";
            loadAssetScript(context, instance, s, false);
            // The asset branch emits the full bundle path, while the file branch emits only the
            // module's directory, so listeners receive a different shape for each source.
            emitBundleChanged(manager.getCurrentReactContext(),s);
        } else {
            String p1= BrnConfig.getBaseDir() + File.separator + BrnConfig.getBundleVersion() + File.separator + moduleName + File.separator+ moduleName+".bundle";
            loadFileScript(p1,instance, p1, false);
            emitBundleChanged(manager.getCurrentReactContext(),BrnConfig.getBaseDir() + File.separator + BrnConfig.getBundleVersion() + File.separator + moduleName);
        }
        return true;
    }

    /**
     * Needs a non-null context; loadBundleIntoInstance reaches it only after getCatalystInstance
     * has found one.
     */
    public static void emitBundleChanged(ReactContext context, String path) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("sm-bundle-changed",path);
    }

    private static void loadAssetScript(Context context, CatalystInstance instance, String assetURL, boolean async) {
        BridgeUtil.loadScriptFromAsset(context, instance, assetURL, async);
    }

    private static void loadFileScript(String name, CatalystInstance instance, String url, boolean async) {
        BridgeUtil.loadScriptFromFile(name, instance, url, async);
    }

    /**
     * 返回 manager 当前 ReactContext 的 CatalystInstance，不可用时返回 null
     */
    @Nullable
    public static CatalystInstance getCatalystInstance(ReactInstanceManager manager) {
        if (manager == null) {
            BrnLogger.logDebug(LOG_TAG,"manager is null!!");
            return null;
        }
        ReactContext context = manager.getCurrentReactContext();
        if (context == null) {
            BrnLogger.logDebug(LOG_TAG,"context is null!!");
            return null;
        }
        return context.getCatalystInstance();
    }

    /**
     * Only checks for a regular file; fileBundleReady also rejects a zero-length file, which
     * ReactLayoutLoader reports as an empty bundle.
     */
    public static boolean fileBundleExists(String moduleName) {
        if (moduleName == null) return false;
        String path=BrnConfig.getBaseDir() + File.separator + BrnConfig.getBundleVersion() + File.separator + moduleName + File.separator+moduleName+".bundle";
        File file=new File(path);
        if (file.exists() && file.isFile()) return true;
        return false;
    }

    public static boolean fileBundleReady(String moduleName) {
        if (moduleName == null) return false;
        String path=BrnConfig.getBaseDir() + File.separator + BrnConfig.getBundleVersion()+ File.separator + moduleName + File.separator +moduleName+ ".bundle";
        File file=new File(path);
        if (file.exists() && file.isFile() && file.length()>0) return true;
        return false;
    }

    /**
     * Lists the module's asset directory and looks for <name>.bundle. An empty listing and an
     * IOException are both treated as absent.
     */
    public static boolean assetBundleExists(Context context, String moduleName) {
        if (TextUtils.isEmpty(moduleName)) return false;
        try {
            String[] moduleNames=context.getResources().getAssets().list("react" + File.separator + moduleName);
            if (moduleNames.length<=0) return false;
            for (int i=0;i<moduleNames.length;i++) {
                String name=moduleName+".bundle";
                if (name.equals(moduleNames[i])) return true;
            }
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Same listing, but looks for the bundle.json file instead of the bundle.
     */
    public static boolean assetHasBundleJson(Context context, String moduleName) {
        if (TextUtils.isEmpty(moduleName)) return false;
        try {
            String[] moduleNames=context.getResources().getAssets().list("react" + File.separator + moduleName);
            if (moduleNames.length<=0) return false;
            for (int i=0;i<moduleNames.length;i++) {
                String name="bundle.json";
                if (name.equals(moduleNames[i])) return true;
            }
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Prefers a file bundle over an asset. In release mode, a bundle found in neither place
     * returns null. In other modes the build goes ahead along the file branch anyway, because
     * isAsset stays false.
     */
    public static CachedInstance createForActivity(Activity activity,String jsBundleFile, String appName, boolean rotatable) {
        boolean isFile=fileBundleExists(jsBundleFile);
        boolean isAsset=false;
        if (!isFile) {
            isAsset=assetBundleExists(activity,jsBundleFile);
            if (!isAsset) {
                if (BrnConfig.releaseMode) {
                    return null;
                }
            }
        }
        return buildActivityInstance(activity,isAsset,jsBundleFile,appName,rotatable);
    }

    /**
     * Unlike createInstance, this sets the current activity, does not start context creation and
     * does not cache the result; starting the app on a root view is what later begins creation.
     */
    private static CachedInstance buildActivityInstance(Activity activity,  boolean isAsset, String bundle, String appName,boolean rotatable) {
        String jsBundleFile=null;
        ReactInstanceManagerBuilder builder=null;
        if (isAsset) {
            jsBundleFile="react"+File.separator+bundle+File.separator+bundle+".bundle";
            builder=ReactInstanceManager.builder()
                    .setApplication(activity.getApplication())
                    .setBundleAssetName(jsBundleFile)
                    .setJSMainModulePath("index")
                    .setCurrentActivity(activity)
                    .addPackage(new CorePackage())
                    .addPackage(new ExtensionPackage())
                    .addPackage(new MainReactPackage())
                    .addPackage(new AppPackage());
            if (ReactPackageProvider.getInstance().getPackage()!=null) {
                builder.addPackage(ReactPackageProvider.getInstance().getPackage());
            }
        } else {
            jsBundleFile=BrnConfig.getBaseDir()+ File.separator+BrnConfig.getBundleVersion()+File.separator+bundle+File.separator+bundle+".bundle";
            builder=ReactInstanceManager.builder()
                    .setApplication(activity.getApplication())
                    .setJSBundleFile(jsBundleFile)
                    .setJSMainModulePath("index")
                    .setCurrentActivity(activity)
                    .addPackage(new CorePackage())
                    .addPackage(new ExtensionPackage())
                    .addPackage(new MainReactPackage())
                    .addPackage(new AppPackage());
            if (ReactPackageProvider.getInstance().getPackage()!=null) {
                builder.addPackage(ReactPackageProvider.getInstance().getPackage());
            }
        }

        // Missing or unreadable bundle info is swallowed and the version falls back to 0.0, so
        // exception reports still carry a version.
        BundleInfo info=null;
        try {
            info= BundleInfoReader.loadBundleInfo(activity,bundle,isAsset);
        } catch (Exception e) {

        }
        String version= info !=null ? info.version :"0.0";

        HashMap<String,String> map=new HashMap<>();
        map.put("moduleName",bundle);
        map.put("appName",appName);
        map.put("moduleVersion",version);
        ModuleExceptionHandler handler=new ModuleExceptionHandler(map);
        if (BrnConfig.releaseMode)
            builder.setNativeModuleCallExceptionHandler(handler);
        ReactInstanceManager manager = builder.setUseDeveloperSupport(!BrnConfig.releaseMode)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .build();
        return new BundleLoader.CachedInstance(manager,handler,rotatable);
    }

    /**
     * Pairs a manager with its exception handler and the orientation flag it was built for;
     * takeCached matches on that flag.
     */
    public static class CachedInstance {
        public ReactInstanceManager instanceManager;
        public ModuleExceptionHandler exceptionHandler;
        public boolean rotatable=true;

        public CachedInstance(ReactInstanceManager manager, ModuleExceptionHandler handler, boolean rotatable) {
            this.instanceManager =manager;
            this.exceptionHandler=handler;
            this.rotatable=rotatable;
        }
    }

}
