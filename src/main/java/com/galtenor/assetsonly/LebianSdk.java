/*
 * Static entry points a host app calls to check for updates, pause or resume resource downloads,
 * request the full resource package and poll download progress. Most calls hand off to
 * BwbxUtilHelper, which reaches the implementation by reflection. queryUpdate and downloadFullRes
 * register a one-off BroadcastReceiver for a reply action and post a 10-second timeout on the
 * main-thread handler. If that timeout fires, it broadcasts the same action with a fallback code,
 * so a waiting receiver still hands a result to its callback. The static appContext is shared by
 * the timeouts and is overwritten by queryUpdate, downloadFullRes and getDownloadProportion, so a
 * timeout broadcasts through the context of the latest such call.
 */
package com.galtenor.assetsonly;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.galtenor.assetsonly.common.Logger;
import com.galtenor.assetsonly.common.SdkMode;
import com.galtenor.assetsonly.base.BaseUtil;
import com.galtenor.assetsonly.base.BwbxUtilHelper;
import com.galtenor.assetsonly.base.SdkFiles;
import com.galtenor.assetsonly.base.SwitchConfig;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

public class LebianSdk {
    public static ClassLoader MUST_CL = null;

    /**
     * Bound to the main looper, so timeouts posted from any thread run on the UI thread. Each post
     * is preceded by removeCallbacks, which keeps at most one pending instance of each timeout
     * Runnable.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Context the timeout Runnables broadcast through. queryUpdate stores the application context
     * when there is one; downloadFullRes and getDownloadProportion store the caller's context as
     * given.
     */
    private static Context appContext = null;
    /**
     * Receiver most recently registered by getDownloadProportion, paired with the context it was
     * registered on, so the next call can unregister it first.
     */
    private static BroadcastReceiver proportionReceiver = null;
    private static Context proportionContext = null;

    /**
     * Runs 10 s after queryUpdate unless a reply removed it. It broadcasts updateInfo to this
     * package with result 2, so a receiver still registered by queryUpdate delivers 2 to its
     * callback and then unregisters itself.
     */
    private static final Runnable queryTimeout = new Runnable() {
        @Override
        public void run() {
            Logger.log("LebianSdk", "queryUpdate timeout");

            Intent intent = new Intent("com.galtenor.open.action.updateInfo");
            intent.setPackage(appContext.getPackageName());
            intent.putExtra("result", 2);
            appContext.sendBroadcast(intent);
        }
    };

    /**
     * Posted by downloadFullRes. After 10 s it broadcasts downloadResInfo with result -7, which a
     * receiver still waiting from downloadFullRes passes to its callback.
     */
    private static final Runnable downloadFullResTimeout = new Runnable() {
        @Override
        public void run() {
            Logger.log("LebianSdk", "downloadFullRes timeout");

            Intent intent = new Intent("com.galtenor.open.action.downloadResInfo");
            intent.setPackage(appContext.getPackageName());
            intent.putExtra("result", -7);
            appContext.sendBroadcast(intent);
        }
    };

    /**
     * When run, broadcasts downloadProportionInfo with proportion -5 to this package; a receiver
     * registered by getDownloadProportion would pass -5 to its callback.
     */
    private static final Runnable downloadProportionTimeout = new Runnable() {
        @Override
        public void run() {
            Logger.log("LebianSdk", "downloadProportion timeout");

            Intent intent = new Intent("com.galtenor.open.action.downloadProportionInfo");
            intent.setPackage(appContext.getPackageName());
            intent.putExtra("proportion", -5);
            appContext.sendBroadcast(intent);
        }
    };

    /**
     * 主动更新，游戏检测更新
     * @param context
     * @param callback
     */
    public static void queryUpdate(Context context, IQueryUpdateCallback callback, String customChannel) {
        // Any exception from the steps below is caught at the end and reported to the callback as
        // -1.
        try {
            boolean queryUpdating = false;
            // With the USE_LEBIAN switch off (it defaults to on), the callback gets -3 at once,
            // and no timeout, receiver or service request is set up.
            if (!SwitchConfig.getBoolean(context, "USE_LEBIAN", true)) {
                if (callback != null) {
                    callback.onUpdateResult(-3);
                }
                return;
            }

            // Prefers the application context so the receiver and timeout are not tied to the
            // calling component; falls back to the given context when that is null.
            appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
            // Removing first restarts the 10-second timer on a repeated call instead of queuing a
            // second timeout.
            handler.removeCallbacks(queryTimeout);
            handler.postDelayed(queryTimeout, 10*1000);

            boolean error = false;
            // Without a callback no receiver is registered, but the service request below still
            // goes out.
            if (callback != null) {
                SdkFiles sdkFiles = SdkFiles.getInstance(appContext);
                boolean sdkExist = sdkFiles.sdkExists();
                // Missing SDK files give the callback -2, and setting error also skips the service
                // request further down.
                if (!sdkExist) {
                    error = true;
                    callback.onUpdateResult(-2);
                } else {
                    // Delivers the reply's result (1 when the extra is missing), then cancels the
                    // pending timeout and unregisters itself, so after a normal delivery this
                    // receiver answers once.
                    BroadcastReceiver receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context c, Intent intent) {
                            if (intent.getAction().equals("com.galtenor.open.action.updateInfo")) {
                                try {
                                    int result = intent.getIntExtra("result", 1);
                                    Logger.log("LebianSdk", "updateReceiver result:" + result);
                                    callback.onUpdateResult(result);

                                    handler.removeCallbacks(queryTimeout);
                                    appContext.unregisterReceiver(this);
                                } catch (Exception e) {
                                    Logger.log("LebianSdk", "LBIGNORE updateReceiver onReceive");
                                }
                            }
                        }
                    };
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.galtenor.open.action.updateInfo");
                    appContext.registerReceiver(receiver, filter);
                }
            }

            if (!error) {
                // The stored flag is read and then removed, so a stored true suppresses exactly
                // one service request and the next call proceeds. A non-null customChannel
                // overrides it below.
                queryUpdating = PreferencesHelper.getBoolean(appContext, "lebian_module_gameinfo", "queryUpdating", false);
                PreferencesHelper.remove(appContext, "lebian_module_gameinfo", "queryUpdating");
                // a custom channel always triggers the check
                if (null != customChannel) {
                    queryUpdating = false;
                }
                if (!queryUpdating) {
                    SdkFiles sdkFiles = SdkFiles.getInstance(appContext);
                    boolean sdkExist = sdkFiles.sdkExists();
                    // The SDK check is repeated because the earlier one only ran when a callback
                    // was given.
                    if (sdkExist) {
                        try {
                            PreferencesHelper.putInt(appContext, "lebian_module_prompt", "queryPid", Process.myPid());
                            Intent intent = new Intent("com.galtenor.open.action.gameverchk");
                            intent.setPackage(appContext.getPackageName());
                            // The package plus explicit component target BGService inside this
                            // same app. The extras mark the request as host-sent, flag it as an
                            // update query, and carry customChannel, which may be null.
                            intent.setComponent(new ComponentName(appContext, "com.galtenor.assetsonly.main.BGService"));
                            intent.putExtra("extra.lbsdk.hostintent", true);
                            intent.putExtra("queryUpdate", true);
                            intent.putExtra("customChannel", customChannel);
                            BaseUtil.startService(intent, appContext);
                        } catch (Exception e) {
                            Logger.log("LebianSdk", "startService e=" + e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("LebianSdk", "queryUpdate");
            if (null != callback ) {
                callback.onUpdateResult(-1);
            }
            e.printStackTrace();
        }
    }

    /**
     * Answers with SdkMode.isLbSdkMode() alone; no update state is consulted.
     */
    public static boolean afterUpdate() {
        return SdkMode.isLbSdkMode();
    }

    /**
     * This method and openShowLoadAnimImmediately only forward a fixed flag; reflection failures
     * are printed and swallowed inside BwbxUtilHelper.
     */
    public static void closeShowLoadAnimImmediately(Context context) {
        BwbxUtilHelper.setShowProgressImmediately(context, false);
    }

    public static void openShowLoadAnimImmediately(Context context) {
        BwbxUtilHelper.setShowProgressImmediately(context, true);
    }

    /**
     * 暂停资源下载
     * @param context
     */
    public static void closeDownload(Context context) {
        // The flag is inverted relative to the method name: true here, false in openDownload.
        BwbxUtilHelper.downloadAllControl(context, true);
    }

    /**
     * 打开资源下载
     * @param context
     */
    public static void openDownload(Context context) {
        BwbxUtilHelper.downloadAllControl(context, false);
    }

    public static void showDownloadRemainingRes(Context context) {
        BwbxUtilHelper.showDownloadRemainingRes(context);
    }

    /**
     * 下载完整包
     * @param context
     */
    public static void downloadFullRes(Context context) {
        downloadFullRes(context, null);
    }

    /**
     * 下载完整包
     * @param context
     * @param cb
     */
    public static void downloadFullRes(Context context, IDownloadFullResCallback cb) {
        Logger.log("LebianSdk", "downloadFullRes context:" + context + " cb:" + cb);
        try {
            // Unlike queryUpdate, this keeps the given context as is, and the timeout broadcasts
            // through it.
            appContext = context;

            // Restarts the 10-second timer; if it fires, the -7 broadcast reaches a receiver still
            // waiting.
            handler.removeCallbacks(downloadFullResTimeout);
            handler.postDelayed(downloadFullResTimeout, 10*1000);

            final IDownloadFullResCallback callback = cb;
            if (null != callback) {
                SdkFiles sdkFiles = SdkFiles.getInstance(context);
                boolean sdkExist = sdkFiles.sdkExists();
                // Missing SDK files report -5, yet the download request at the end is still made.
                if (!sdkExist) {
                    callback.onDownloadResult(-5);
                } else {
                    // Reports the result (-6 when the extra is missing) and unregisters from the
                    // same context it was registered on.
                    BroadcastReceiver receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context c, Intent intent) {
                            if (intent.getAction().equals("com.galtenor.open.action.downloadResInfo")) {
                                try {
                                    int result = intent.getIntExtra("result", -6);
                                    Logger.log("LebianSdk", "downloadReceiver result:" + result);
                                    callback.onDownloadResult(result);
                                    context.unregisterReceiver(this);
                                } catch (Exception e) {
                                    Logger.log("LebianSdk", "LBIGNORE downloadReceiver onReceive");
                                }
                            }
                        }
                    };
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.galtenor.open.action.downloadResInfo");
                    context.registerReceiver(receiver, filter);
                }
            }

            // Runs whether or not a callback was given. The callback is answered only through a
            // downloadResInfo broadcast, which may be the timeout's.
            BwbxUtilHelper.downloadFullRes(context);
        } catch (Exception e) {
            Logger.log("LebianSdk", "downloadFullRes");
            if (null != cb) {
                // -6 here reports a thrown exception, the same code the receiver uses for a
                // missing extra.
                cb.onDownloadResult(-6);
            }
            e.printStackTrace();
        }
    }

    /**
     * 查询下载百分比
     * @param context
     * @param cb
     */
    public static void getDownloadProportion(Context context, IDownloadProportionCallback cb) {
        Logger.log("LebianSdk", "downloadProportion context:" + context + " cb:" + cb);
        try {
            appContext = context;

            final IDownloadProportionCallback callback = cb;
            // Without a callback, nothing happens beyond storing the context.
            if (null != callback) {
                // The early answers are checked in this order: -1 when USE_LEBIAN is off, 100 when
                // the download is already finished, -3 when the SDK files are missing, and -4
                // unless both BaseUtil.isWifi and isDownloadWifi hold. Only the remaining case
                // registers a receiver.
                boolean b = SwitchConfig.getBoolean(context, "USE_LEBIAN", true);
                if (!b) {
                    callback.onDownloadProportion(-1);
                    return;
                }
                boolean finish = isDownloadFinished(appContext);
                if (finish) {
                    Logger.log("LebianSdk", "downloadProportion finished");
                    callback.onDownloadProportion(100);
                    return;
                }

                SdkFiles sdkFiles = SdkFiles.getInstance(context);
                boolean sdkExist = sdkFiles.sdkExists();

                if (!sdkExist) {
                    callback.onDownloadProportion(-3);
                } else if (BaseUtil.isWifi(context) && BaseUtil.isDownloadWifi(context)) {
                    // This receiver stays registered and forwards every downloadProportionInfo
                    // broadcast (-2 when the extra is missing), so the callback can receive
                    // repeated progress values.
                    BroadcastReceiver receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context c, Intent intent) {
                            if (intent.getAction().equals("com.galtenor.open.action.downloadProportionInfo")) {
                                try {
                                    int proportion = intent.getIntExtra("proportion", -2);
                                    Logger.log("LebianSdk", "downloadProportionReceiver proportion:" + proportion);
                                    callback.onDownloadProportion(proportion);
                                } catch (Exception e) {
                                    Logger.log("LebianSdk", "LBIGNORE downloadProportionReceiver onReceive");
                                }
                            }
                        }
                    };
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.galtenor.open.action.downloadProportionInfo");
                    // Replaces the listener from an earlier call by unregistering it from its own
                    // context; a failure there is only logged. This keeps at most one progress
                    // receiver live across calls.
                    if (proportionReceiver != null) {
                        try {
                            proportionContext.unregisterReceiver(proportionReceiver);
                        } catch (Exception e) {
                            Logger.log("LebianSdk", "LBIGNORE downloadProportionReceiver unregister");
                        }
                        proportionReceiver = null;
                        proportionContext = null;
                    }
                    context.registerReceiver(receiver, filter);
                    proportionReceiver = receiver;
                    proportionContext = context;
                } else {
                    callback.onDownloadProportion(-4);
                }
            }
        } catch (Exception e) {
            Logger.log("LebianSdk", "downloadProportion");
            // -2 reports a thrown exception, the same code the receiver uses for a missing extra.
            if (null != cb) {
                cb.onDownloadProportion(-2);
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the reflective call fails.
     */
    public static long getCurrentDlSize(Context context) {
        return BwbxUtilHelper.getCurrentDlSize(context);
    }

    /**
     * 判断下载是否完成
     * @param context
     * @return true 下载完毕
     */
    public static boolean isDownloadFinished(Context context) {
        // Returns false both when the download is unfinished and when the reflective call fails.
        return BwbxUtilHelper.isDownloadFinished(context);
    }

    /**
     * 框架是否是小包
     * @param context
     * @return true 是小包
     */
    public static boolean isSmallPkg(Context context) {
        // Returns false when the reflective call fails, as well as for a non-small package.
        return BwbxUtilHelper.isSmallPkg(context);
    }

    public static PackageInfo getHostPackageInfo(Context ctx) {
        PackageInfo packageInfo = null;
        // Outside LB SDK mode the package manager is queried directly, and a failed lookup leaves
        // null. In that mode the lookup goes through LBSdkHelper.invoke with code 2 and arguments
        // (ctx, 0), and its return value is cast to PackageInfo.
        boolean lbsdkMode = SdkMode.isLbSdkMode();
        if (!lbsdkMode) {
            try {
                packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            packageInfo = (PackageInfo) LBSdkHelper
                    .getInstance(ctx)
                    .invoke(2, new Object[] {ctx, 0});
        }
        return packageInfo;
    }

    /**
     * 强制二次加载准备
     * @param ctx
     */
    public static void twiceLoad(Context ctx) {
        Log.d("LebianSdk", "twiceLoad enter");
        // Nothing is sent unless the SDK files exist and both Wi-Fi checks pass.
        SdkFiles sdkFiles = SdkFiles.getInstance(ctx);
        boolean sdkExist = sdkFiles.sdkExists();

        if (sdkExist && BaseUtil.isWifi(ctx) && BaseUtil.isDownloadWifi(ctx)) {
            try {
                {
                    // Two requests go to BGService in this order: one with cancel=true, then one
                    // with dlsType 2 and downloadingCheck=true. Both use Context.startService
                    // directly rather than BaseUtil.startService.
                    Intent intent = new Intent("com.galtenor.open.action.bwbxdla");
                    intent.setPackage(ctx.getPackageName());
                    intent.setComponent(new ComponentName(ctx, "com.galtenor.assetsonly.main.BGService"));
                    intent.putExtra("cancel", true);
                    intent.putExtra("extra.lbsdk.hostintent", true);
                    ctx.startService(intent);
                }
                {
                    Intent intent = new Intent("com.galtenor.open.action.bwbxdla");
                    intent.setPackage(ctx.getPackageName());
                    intent.setComponent(new ComponentName(ctx, "com.galtenor.assetsonly.main.BGService"));
                    intent.putExtra("dlsType", 2);
                    intent.putExtra("downloadingCheck", true);
                    intent.putExtra("extra.lbsdk.hostintent", true);
                    ctx.startService(intent);
                }
            } catch (Exception e) {
                Log.d("LebianSdk", "startService e="+e);
            }
        }
    }

    public static void setUiLanguage(Context ctx, int uiLanguage) {
        BwbxUtilHelper.setUiLanguage(ctx, uiLanguage);
    }

    /**
     * 下载文件
     * @param filePath
     */
    public static int singleFileDownload(Context ctx, String filePath) {
        // Returns -1 when the reflective call fails; otherwise the value comes from BwbxUtil.
        return BwbxUtilHelper.singleFileDownload(ctx, filePath);
    }
    /**
     * 获取资源缓存路径
     * @param ctx
     */
    public static String getResCachePath(Context ctx) {
        // Returns null when reflection fails.
        return  BwbxUtilHelper.getResCachePath(ctx);
    }

    public static long getTotalSize(Context ctx) {
        // Defaults unit to true; both overloads return -1 when reflection fails.
        return getTotalSize(ctx, true);
    }

    public static long getTotalSize(Context ctx, boolean unit) {
        return BwbxUtilHelper.getTotalSize(ctx, unit);
    }
}
