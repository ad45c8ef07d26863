/*
 * Starts a React Native screen for a named bundle inside an activity and holds the root view and
 * instance manager until destroy. startBundle checks support and bundle presence, then picks one
 * of four load modes. Modes 0 and 2 take a business instance from ReactBundleLoader; modes 1 and 3
 * reuse or build a common-bundle instance and then run the module bundle on it on the UI thread.
 * Failures go through reportError, which reports to BrnHost and may close the screen, or through
 * showFallback, which installs the fallback URL when one is set. destroy tears everything down
 * and, depending on the recorded load mode and BrnConfig flags, preloads an instance for the next
 * screen.
 */
package app.optional.rn;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.bytedance.react.framework.GReactNativeActivityPortrait;
import com.facebook.react.BaseReactActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

public class ReactLayoutLoader {

    private static final String LOG_TAG = "BRNLayoutInit";

    /**
     * Status codes sent with EventLogger.reportLoadError from showFallback.
     */
    public static final int STATUS_INIT_PENDING = -2;
    public static final int STATUS_DEGRADED = -1;
    public static final int STATUS_ERROR_PAGE = -3;

    ReactInstanceManager instanceManager = null;
    private ModuleExceptionHandler exceptionHandler;
    private ReactRootView rootView;
    private String fallbackUrl;

    //track status
    private int loadMode = -1;
    /**
     * Starts false and is set by startBundle from its own result. On a later call to the same
     * object, this stored value is reused whenever the bundle exists as a file or in neither
     * place.
     */
    private boolean useCommonBundle = false;
    /**
     * Cleared for portrait-only activities; it is passed into every instance request, so parked
     * instances are matched by orientation.
     */
    private boolean rotatable = true;
    /**
     * When set, an error raised while the host is not ready notifies embeddedCallback instead of
     * finishing the activity.
     */
    private boolean embedded = false;
    private EmbeddedCallback embeddedCallback;
    /**
     * Kept so that reportError can attach the launch options to exception reports.
     */
    private Bundle launchOptions = null;

    private String moduleName;

    public ReactLayoutLoader() {

    }

    public ReactLayoutLoader(boolean embedded, EmbeddedCallback callback) {
        this.embedded = embedded;
        this.embeddedCallback = callback;
    }

    public void startBundle(String bundleName, final Activity activity, final Bundle launchOptions, final String componentName) {
        this.launchOptions = launchOptions;
        if (!RnBundleUtils.isBundleSupported()) {
            reportError(activity, new NetworkUnavailableEvent());
            return;
        }
        // Outside release mode, mode selection is skipped and the instance is built straight from
        // the bundle, so loadMode stays -1.
        if (!BrnConfig.releaseMode) {
            loadCommonStartup(activity, bundleName, launchOptions, componentName);
            return;
        }

        if (activity instanceof GReactNativeActivityPortrait) {
            rotatable = false;
        }
        moduleName = bundleName;
        final boolean useCommon;
        // Example: no file but an asset bundle takes the common path. A file that is present falls
        // back to the stored useCommonBundle, false by default, and then the file must also be
        // non-empty.
        boolean isFile = BundleLoader.fileBundleExists(bundleName);
        if (!isFile && BundleLoader.assetBundleExists(activity, bundleName)) {
            useCommon = true;
        } else {
            useCommon = useCommonBundle;
        }
        this.useCommonBundle = useCommon;
        if (!useCommon) {
            if (!isFile) {
                reportError(activity, new BundleNotFoundEvent());
                return;
            }
            if (!BundleLoader.fileBundleReady(bundleName)) {
                reportError(activity, new BundleEmptyEvent());
                return;
            }
        }

        // load modes: 0 and 2 take a prepared business instance,
        // 1 (asset) and 3 (file) run the bundle on a shared common instance
        if (useCommon) {
            if (BrnConfig.preferCommonAsset) {
                loadMode = 1;
            } else {
                loadMode = 0;
            }
        } else {
            if (BrnConfig.bundleMode == 1 || BrnConfig.bundleMode == 2) {
                loadMode = 2;
            } else {
                loadMode = 3;
            }
        }

        if (loadMode == 0 || loadMode == 2) {
            // If takeManager returns null, the screen falls back to building an instance straight
            // from the bundle.
            instanceManager = ReactBundleLoader.getInstance().takeManager(bundleName,rotatable);
            if (instanceManager == null) {
                loadCommonStartup(activity, bundleName, launchOptions, componentName);
            } else {
                startReactApp(instanceManager, activity, bundleName, launchOptions, componentName);
            }
        } else if (loadMode == 1 || loadMode == 3) {
            BundleLoader.CachedInstance cache = BundleLoader.takeCached(activity.getApplication(), useCommon ? BundleLoader.SOURCE_ASSET : BundleLoader.SOURCE_FILE,rotatable);
            // An instance carrying a recorded exception is not used, and since takeCached already
            // cleared its slot, it is not parked again either.
            if (cache != null && cache.instanceManager!=null && cache.exceptionHandler!=null && !cache.exceptionHandler.hasPendingException) {
                ReactInstanceManager cachedManager = cache.instanceManager;
                if (cachedManager.hasStartedCreatingInitialContext()) {
                    instanceManager = cachedManager;
                    final ModuleExceptionHandler cachedHandler = cache.exceptionHandler;
                    // The listener is attached before the module bundle runs, so later native
                    // exceptions are reported for this screen.
                    cachedHandler.setListener(new ExceptionListener() {
                        @Override
                        public void onException(Exception e) {
                            reportError(activity, e);
                        }
                    });
                    exceptionHandler = cachedHandler;
                    runBundleOnUiThread(cachedManager, bundleName, activity, launchOptions, componentName);
                    return;
                }
            }
            // No usable parked instance exists, so a fresh one is built and its onCreate runs the
            // module bundle once the context is ready. When the common bundle is missing,
            // onDestroy runs during this call and shows the fallback.
            cache = BundleLoader.createWithCallback(activity.getApplication(), useCommon ? BundleLoader.SOURCE_ASSET : BundleLoader.SOURCE_FILE, new InstanceCallback() {
                @Override
                public void onCreate(ReactInstanceManager manager) {
                    instanceManager = manager;
                    runBundleOnUiThread(instanceManager, bundleName, activity, launchOptions, componentName);
                }

                @Override
                public void onDestroy() {
                    showFallback(activity);
                }
            }, rotatable);
            // Runs on the calling thread right after the build is requested; a null result,
            // meaning a missing common bundle, skips it.
            if (cache != null && cache.exceptionHandler!=null) {
                BundleInfo info = null;
                try {
                    // Passes useCommon as the asset flag, so the bundle info is read from the same
                    // source as the bundle.
                    info = BundleInfoReader.loadBundleInfo(activity, bundleName, useCommon);
                } catch (Exception e) {

                }
                String moduleVersion = info != null ? info.version : "0.0";
                cache.exceptionHandler.setModuleInfo(moduleVersion, bundleName);
                final ModuleExceptionHandler handler=cache.exceptionHandler;
                // An exception raised before a listener existed is reported here rather than left
                // pending.
                if (handler.hasPendingException) {
                    reportError(activity, handler.lastException);
                    return;
                } else {
                    handler.setListener(new ExceptionListener() {
                        @Override
                        public void onException(Exception e) {
                            reportError(activity, e);
                        }
                    });
                    exceptionHandler = handler;
                }
            }
        }
    }

    /**
     * Posts the work to the UI thread. If the module bundle cannot be loaded into the instance,
     * because there is no context or no bundle for its source, the fallback is shown instead of
     * starting the app.
     */
    private void runBundleOnUiThread(final ReactInstanceManager manager, final String bundleName, final Activity activity, final Bundle launchOptions, final String componentName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BundleLoader.loadBundleIntoInstance(manager, bundleName, activity)) {
                    EventLogger.reportLoadStart();
                    startReactApp(manager, activity, bundleName, launchOptions, componentName);
                } else {
                    BrnLogger.logWarn(LOG_TAG, "loadScript error");
                    showFallback(activity);
                }
            }
        });
    }

    /**
     * With a fallback URL, hands it to the host's installBundle and closes the activity; without
     * one, reports a BundleEmptyEvent error.
     */
    private void showFallback(Activity activity) {
        if (!TextUtils.isEmpty(fallbackUrl)) {
            EventLogger.reportLoadError(STATUS_DEGRADED, "degrade h5");
            BrnHost.getInstance().installBundle(activity, fallbackUrl, "", false);
            activity.finish();
        } else {
            EventLogger.reportLoadError(STATUS_ERROR_PAGE, "error page");
            reportError(activity, new BundleEmptyEvent());
        }
    }

    /**
     * Clears the handler's listener and module info, then removes the native-module exception
     * handler from the current context, so exceptions after teardown are not routed back to this
     * screen.
     */
    public void release() {
        if (exceptionHandler != null) {
            exceptionHandler.reset();
        }
        if (instanceManager != null && instanceManager.getCurrentReactContext() != null) {
            instanceManager.getCurrentReactContext().setNativeModuleCallExceptionHandler(null);
        }
    }

    /**
     * Does nothing for a null activity. On the UI thread, if the host delegate is not ready, which
     * includes having no delegate at all, an embedded loader tells its callback to finish and a
     * standalone BaseReactActivity is finished. The exception is reported to the host in both
     * cases.
     */
    private void reportError(final Activity activity, final Exception exception) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!BrnHost.getInstance().isDelegateReady()) {
                    if (embedded) {
                        if (embeddedCallback!=null) embeddedCallback.onFinish(true);
                    } else {
                        if (activity instanceof BaseReactActivity) {
                            activity.finish();
                        }
                    }
                }
                BrnHost.getInstance().reportExceptionWithBundle(exception, launchOptions);
            }
        });
    }

    // builds a new instance for the bundle and starts it
    protected void loadCommonStartup(final Activity activity, final String bundleName, final Bundle launchOptions, final String componentName) {
        // createForActivity returns null only in release mode when the bundle exists in neither
        // place; nothing starts then, and no error is reported here.
        BundleLoader.CachedInstance cache = BundleLoader.createForActivity(activity, bundleName, bundleName,rotatable);
        if (cache != null) {
            instanceManager = cache.instanceManager;
            final ModuleExceptionHandler handler=cache.exceptionHandler;
            // A null handler skips the pending check and gets no listener.
            if (handler != null && handler.hasPendingException) {
                reportError(activity, handler.lastException);
            } else {
                if (handler != null) handler.setListener(new ExceptionListener() {
                    @Override
                    public void onException(Exception e) {
                        reportError(activity, e);
                    }
                });
                startReactApp(instanceManager, activity, bundleName, launchOptions, componentName);
            }
            // Stored even when a pending exception stopped the start, so release can still reset
            // it.
            exceptionHandler = handler;
        }
    }

    protected void startReactApp(ReactInstanceManager manager, Activity activity, String bundleName,
                                 Bundle launchOptions, String componentName) {
        // The root view is created once and reused, and a view supplied through setRootView takes
        // its place.
        if (rootView == null) rootView = new ReactRootView(activity);
        rootView.startReactApplication(manager, componentName, launchOptions);
    }

    public ReactRootView getRootView() {
        return rootView;
    }

    public ReactInstanceManager getInstanceManager() {
        return instanceManager;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public void setRootView(ReactRootView rootView) {
        this.rootView = rootView;
    }

    /**
     * After teardown, loadMode decides what is preloaded for the next screen. Modes 1 and 3 park a
     * common instance for their source, modes 0 and 2 ask ReactBundleLoader to start this module,
     * and -1 preloads nothing.
     */
    public void destroy(Activity activity) {
        // Returns without releasing anything when bundles are unsupported; startBundle also starts
        // nothing in that case.
        if (!RnBundleUtils.isBundleSupported()) return;

        if (rootView != null) {
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }
        }
        // Handlers are released before the manager is destroyed, so exceptions raised during
        // destruction do not reach this screen's listener.
        release();
        if (instanceManager != null) {
            instanceManager.onHostDestroy(activity);
            instanceManager.destroy();
        }
        if (rootView != null) {
            rootView.unmountReactApplication();
            rootView = null;
        }

        //preload commonInstance
        if (loadMode == 1 && BrnConfig.preloadCommon) {
            Log.e("rnlog1","prelod common asset");
            BundleLoader.preload(activity.getApplication(), BundleLoader.SOURCE_ASSET,rotatable);
        } else if (loadMode == 3 && BrnConfig.preloadCommon) {
            Log.e("rnlog1","prelod common file");
            BundleLoader.preload(activity.getApplication(), BundleLoader.SOURCE_FILE,rotatable);
        } else if ((loadMode == 0 || loadMode == 2) && BrnConfig.preloadBusiness) {
            Log.e("rnlog1","prelod bussines file");
            ReactBundleLoader.getInstance().startModule(moduleName,activity,rotatable);
        }

    }

}
