/*
 * Holds process-wide static settings for loading React Native bundles: file and directory names,
 * mode constants, launch-parameter keys and mutable state that other classes read and write
 * directly. The two path fields resolve lazily from GeckoConfig on first read and are then cached.
 * A switchable recorder collects messages only while recordingEnabled is true. Nothing here is
 * synchronized.
 */
package app.optional.rn;

import android.text.TextUtils;

import java.util.ArrayList;

public class BrnConfig {

    // rn 加载bundle
    public static enum BundleSource {
        ASSET, FILE;
    }
    /**
     * Cache for getBundlePath; a null or empty value makes the next read ask GeckoConfig again.
     */
    public static String bundlePath;
    public static String debugBundlePath;
    public static boolean bundleReady;
    /**
     * -1 until the mode is known: rnConfig's bundleMode, the KV config's bundle_mode or the
     * package list's mode (RnSdkBridge.setDelegateMode). Pages open only once it is known.
     */
    public static int bundleMode = -1;
    public static int sourceMode;
    public static boolean sdkInitCalled;
    /** False only when the debug module says RN debugging is active. */
    public static boolean releaseMode = true;
    public static boolean preferCommonAsset;
    public static boolean preloadCommon;
    public static boolean preloadBusiness;
    public static int currentVersion = -1;

    /**
     * 30 * 1000 = 30000 milliseconds, that is 30 seconds.
     */
    public static final long TIMEOUT_MS = 30 * 1000;

    // rn 文件目录
    public static final String BUNDLE_ZIP_NAME = "rn_bundle.zip";
    public static final String REACT_DIR = "react";
    public static final String COMMON_DIR = "common";
    public static final String COMMON_BUNDLE_NAME = "common.bundle";
    public static final String BUNDLE_SUFFIX = ".bundle";
    public static final String INDEX_BUNDLE_NAME = "index";

    // rn开关与模式
    public static boolean enabled = true;
    /**
     * Values 0 to 3 never collide with bundleMode's unknown value of -1.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_DEBUG = 1;
    public static final int MODE_RELEASE = 2;
    public static final int MODE_DEGRADE = 3;

    // rn context key
    public static final String RN_VERSION_KEY = "rn.version";

    // rn启动参数key
    public static final String MODULE_NAME_KEY = "rctModuleName";
    public static final String MODULE_PARAMS_KEY = "rctModuleParams";
    public static final String MODULE_KEY = "rctModule";
    public static final String FALLBACK_URL_KEY = "fallbackurl";
    public static final String DEGRADE_KEY = "degrade";
    public static final String SCREEN_ORIENTATION_KEY = "screenOrientation";

    // rn调试
    public static final String BUNDLES_KEY = "bundles";
    public static final String DEBUG_BUNDLES_KEY = "debugBundles";
    /**
     * Grows without limit and keeps duplicates; getRecordedMessages hands out this same list, so
     * callers can read or change it directly.
     */
    private static final ArrayList<String> recordedMessages = new ArrayList<>();
    public static boolean recordingEnabled = false;
    public static boolean forceReload = false;

    /**
     * Null and empty messages are dropped, and while recording is off nothing is stored but
     * earlier entries remain.
     */
    public static final void recordMessage(String message) {
        if (!recordingEnabled) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            recordedMessages.add(message);
        }
    }

    /**
     * If GeckoConfig returns an empty directory, nothing sticks and every call repeats the lookup.
     */
    public static String getBundlePath() {
        if (TextUtils.isEmpty(bundlePath)) {
            bundlePath = GeckoConfig.getBundleDirectory();
        }
        return bundlePath;
    }

    /**
     * The value comes from GeckoConfig.getAccessKey and is cached the same way as getBundlePath.
     */
    public static String getDebugBundlePath() {
        if (TextUtils.isEmpty(debugBundlePath)) {
            debugBundlePath = GeckoConfig.getAccessKey();
        }
        return debugBundlePath;
    }

    public static ArrayList<String> getRecordedMessages() {
        return recordedMessages;
    }

    /**
     * Matches by equals, so a null argument always gives false because null is never stored.
     */
    public static boolean hasRecordedMessage(String message) {
        return recordedMessages.contains(message);
    }

    // Bundles lie under <bundle path>/<access key>/<name>/<name>.bundle: the loaders' names for the two parts.
    public static String getBundleRootDir() {
        return getBundlePath();
    }

    public static String getBaseDir() {
        return getBundlePath();
    }

    public static String getBundleDirName() {
        return getDebugBundlePath();
    }

    /**
     * Version and channel both return the same access-key value as getBundleDirName.
     */
    public static String getBundleVersion() {
        return getDebugBundlePath();
    }

    public static String getBundleChannel() {
        return getDebugBundlePath();
    }

    /**
     * Only null or zero length is rejected, so a name of blanks such as "  " counts as valid.
     */
    public static boolean isValidModule(String bundleName) {
        return !TextUtils.isEmpty(bundleName);
    }
}
