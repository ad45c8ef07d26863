/*
 * Singleton that makes sure ShareManager is initialised and then delivers a result. show stores
 * the listener, then either starts initialisation with readyCallback or dispatches at once, and
 * dispatchResult does its work on AppEnvironment's executor. The handled and dismissed flags are
 * set from outside through their setters and read at dispatch time; show does not reset them, so
 * values set earlier carry into later dispatches.
 */
package app.main;

/**
 * 分享启动器，负责分享模块的初始化及结果回调
 * 单例
 */
public class ShareLauncher {

    private ShareResultListener resultListener; // 结果回调监听器
    private boolean handled = false;
    private boolean dismissed = false;

    // 初始化成功后分发结果
    private ShareCallback2 readyCallback = new ShareCallback2() {
        @Override
        public void onSuccess() {
            dispatchResult();
        }

        @Override
        public void onFailure() {
        }
    };

    private ShareLauncher() {

    }

    public static ShareLauncher getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily under the JVM's class-initialisation guarantees.
     */
    static class InstanceHolder {
        private static ShareLauncher instance = new ShareLauncher();

        private InstanceHolder() {
        }
    }

    /**
     * Same as show with no listener; cache clearing and the ad request still run when dispatching.
     */
    public void start() {
        show(null);
    }

    /**
     * 初始化分享模块，完成后分发结果
     *
     * @param resultListener 结果回调监听器，可为null
     */
    public void show(ShareResultListener resultListener) {
        if (AppEnvironment.getInstance().isShareDisabled()) {
            return;
        }

        // Replaces any listener from an earlier call, so only the latest caller receives the
        // result.
        this.resultListener = resultListener;

        if (!ShareManager.getInstance().isInitialized()) {
            ShareManager.getInstance().init(readyCallback);
        } else {
            dispatchResult();
        }
    }

    // 分享结果分发
    private void dispatchResult() {
        AppEnvironment.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 是否清理分享缓存
                if (shouldClearCache()) {
                    ShareCacheManager.getInstance().clearCache();
                }

                // An ad is requested only if the share was not marked handled and AppEnvironment
                // allows it; the cache step above always comes first.
                if (!handled && shouldRequestAd()) {
                    AppEnvironment.getInstance().requestAd();
                }

                if (resultListener != null) {
                    // Reports true when either flag is set, e.g. handled false and dismissed true
                    // gives true.
                    resultListener.onResult(handled || dismissed);
                }
            }
        });
    }

    // 是否直接请求广告
    private boolean shouldRequestAd() {
        return AppEnvironment.getInstance().shouldRequestAd();
    }

    // 是否清理分享缓存
    private boolean shouldClearCache() {
        return AppEnvironment.getInstance().shouldClearCache();
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }
}
