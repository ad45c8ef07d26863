/*
 * Fetches lists of bundle names from BrnHost and registers them, and routes URLs to React Native
 * pages, windows or web-hosted bundles. preloadBundles lets a new fetch start only after 30
 * seconds have passed since the last successful one, waits 2 seconds on the main looper, and then
 * picks a host call from the failure flag and BrnConfig.sourceMode. Each non-empty list goes to
 * registerBundles, which does a full register until one succeeds and queues BundleLoadTasks after
 * that. openPage checks the URL, activity, device and bundle presence, and reports each failure
 * both to BrnHost, with the inGameID, and to the callback as "-1". It then rewrites the URL host
 * for orientation and API level and opens either a window or a page. The static fields
 * bundlesLoaded and lastLoadTime are shared by every caller.
 */
package app.optional.rn;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.main.BundleLoadTask;
import app.main.PageOpener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BundleManager {
	private static final String TAG = "BRNBundleManager";

	/**
	 * Host value that sends a URL to openRnWebUri instead of the page and window path.
	 */
	private static final String RN_WEB_HOST = "rnweb";

	/**
	 * Set only from the return value of BundleRegistry.register, so it stays false, and later
	 * lists are registered in full again, until one register call succeeds.
	 */
	private static boolean bundlesLoaded = false; //标识bundle是否已经加载过了
	/**
	 * Zero means no list has arrived yet, which always lets a fetch through; only the success
	 * callbacks set it.
	 */
	private static long lastLoadTime = 0; //记录下发bundle列表的时间戳

	public static void preloadBundles(final boolean isFailed) {
        if (!RnBundleUtils.isBundleSupported()) {
            return;
        }

		// A fetch proceeds when nothing has loaded yet, when the clock went backwards, or when at
		// least 30000 ms have passed. Example: last load at 10000 and now 25000 gives 15000, which
		// is under 30000, so the call returns. Failed fetches never set lastLoadTime, so the next
		// call is not held back.
		long now = System.currentTimeMillis();
		Log.e("robin","get bundle"+lastLoadTime+" "+now);
        //30秒内不重复拉取
        if (lastLoadTime == 0 || (now - lastLoadTime < 0) || (now - lastLoadTime >= 1000 * 30)) {
        } else {
            return;
        }
		// Both branches post to the main looper after 2000 ms, so the host calls start on the main
		// thread no matter which thread called this method.
		Handler handler = new Handler(Looper.getMainLooper());
		// isFailed chooses the reportFailure retry path over the normal fetch.
		if (!isFailed) {

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Source modes 1 and 2 need only the reportEnd list. Any other mode first
					// fetches a common list with reportStart, then fetches reportEnd and merges
					// the two.
					if (BrnConfig.sourceMode == 1
							|| BrnConfig.sourceMode == 2) {
						BrnHost.getInstance().reportEnd(new BundleLoadListener() {
							@Override
							public void onSuccess(List<String> resultList) {
								if (resultList != null && resultList.size() > 0) {
                                    registerBundles(resultList);
								}

								// The timestamp is recorded even when the list is null or empty,
								// so an empty answer still starts the 30 second window.
								lastLoadTime = System.currentTimeMillis();
							}

							@Override
							public void onFailure(String message) {
								Log.e("robin", "failed : " + message);
							}
						});
					} else {
						BrnHost.getInstance().reportStart(new BundleLoadListener() {
							@Override
							public void onSuccess(final List<String> commonlist) {
								Log.e("robin", "suecces commonlist : " + commonlist.size());
								BrnHost.getInstance().reportEnd(new BundleLoadListener() {
									@Override
									public void onSuccess(List<String> resultList) {
										Log.e("robin", "suecces : " + resultList.size());
										// Common bundles are added before the reportEnd bundles,
										// so they come first in the registration order.
										List<String> preloadList = Collections.synchronizedList(new ArrayList<String>());
										preloadList.addAll(commonlist);
										preloadList.addAll(resultList);
										if (preloadList != null && preloadList.size() > 0) {
											registerBundles(preloadList);
										}

										lastLoadTime = System.currentTimeMillis();
									}

									@Override
									public void onFailure(String message) {
										Log.e("robin", "failed111 : " + message);
									}
								});
							}

							@Override
							public void onFailure(String message) {
								Log.e("robin", "failed : " + message);
							}
						});
					}
				}
			}, 2 * 1000);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					BrnHost.getInstance().reportFailure(new BundleLoadListener() {
						@Override
						public void onSuccess(List<String> resultList) {
							if (resultList != null && resultList.size() > 0) {
								registerBundles(resultList);
							}
							lastLoadTime = System.currentTimeMillis();
						}

						@Override
						public void onFailure(String message) {
						}
					});
				}
			}, 2*1000);
		}

	}

	/**
	 * When isAllGranted reports true for the list, nothing is registered. Otherwise the first call
	 * does a bulk register. After a register has succeeded, each name becomes its own
	 * BundleLoadTask, and the queue is flushed once after all of them are added.
	 */
	private final static void registerBundles(List<String> resultList) {
        if(BrnHost.getInstance().isAllGranted(resultList)) {
            return;
        }
        BrnHost.getInstance().isAllGranted(resultList);
		if (bundlesLoaded){
			for (int i = 0; i < resultList.size(); i++) {
				BundleRegistry.getInstance().getQueue().enqueue(new BundleLoadTask(resultList.get(i)));
			}
			BundleRegistry.getInstance().getQueue().flush();
		} else {
			bundlesLoaded = BundleRegistry.getInstance().register(resultList);
		}

	}

	/**
	 * 打开url
	 */
	public static boolean openUrl(Activity activity, String url) {
		// Delegates with no callback and an empty inGameID, so failures are only reported to
		// BrnHost.
		return openPage(activity, url, null, "");
	}

    /**
     * 一个简单的query解析工具。
     */
    private static Bundle parseQuery(String query) {
        // Splits on '&' and then on '=', and keeps the first two parts without URL decoding. For
        // "a=1&b&c=x=y" this gives a→"1" and c→"x"; "b" is dropped, and a repeated key keeps its
        // last value.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(query)) {
            String[] items = query.split("&");
            for (String item : items) {
                String[] params = item.split("=");
                if (params.length >= 2) {
                    bundle.putString(params[0], params[1]);
                }
            }
        }
        return bundle;
    }

	private static boolean openRnWebUri(Activity activity, Uri uri, String inGameId) {
		// The "url" query parameter holds the bundle name here, not a URL to open.
		String bundleName = uri.getQueryParameter("url");
		if (TextUtils.isEmpty(bundleName)) {
			Bundle openFailBundle = new Bundle();
			openFailBundle.putString("inGameID", inGameId);
			BrnHost.getInstance().reportExceptionWithBundle(new OpenFailedEvent("url is empty"), openFailBundle);
			return false;
		}
		if (activity == null) {
			Bundle openFailBundle = new Bundle();
			openFailBundle.putString("inGameID", inGameId);
			BrnHost.getInstance().reportExceptionWithBundle(new OpenFailedEvent("activity is null"), openFailBundle);
			return false;
		}
		String screenOrientation = uri.getQueryParameter("screenOrientation");
		// The orientation may be null when the query lacks it; installBundle receives it as is.
		boolean ret = BrnHost.getInstance().installBundle(activity, bundleName, screenOrientation, true);
		if (!ret) {
			Bundle openFailBundle = new Bundle();
			openFailBundle.putString("inGameID", inGameId);
			BrnHost.getInstance().reportExceptionWithBundle(new OpenFailedEvent("open failed"), openFailBundle);
		}
		return ret;
	}

	/**
	 * 打开url对应的页面或窗口
	 */
	public static boolean openPage(Activity activity, String url, BundleCallback callback, String inGameId) {

		// Every early exit below follows the same order: notify the callback with "-1", report an
		// OpenFailedEvent carrying inGameID, and return false.
		if (TextUtils.isEmpty(url)) {
			if (callback != null) {
				callback.onLoadError("-1");
			}
			Bundle openFailBundle = new Bundle();
			openFailBundle.putString("inGameID", inGameId);
			BrnHost.getInstance().reportExceptionWithBundle(new OpenFailedEvent("url is empty"), openFailBundle);
			return false;
		}
		EventLogger.reportOpenUrl(url);
		Uri uri = Uri.parse(url);
		if (uri == null) {
			if (callback != null) {
				callback.onLoadError("-1");
			}
			Bundle openFailBundle = new Bundle();
			openFailBundle.putString("inGameID", inGameId);
			BrnHost.getInstance().reportExceptionWithBundle(new OpenFailedEvent("url cannot parse"), openFailBundle);
			return false;
		}
		// The rnweb route returns at once and never notifies the callback.
		if (uri.getHost() != null && uri.getHost().equals(RN_WEB_HOST)) {
			return openRnWebUri(activity, uri, inGameId);
		}

        Bundle dataBundle = new Bundle();
        String pageName = null;
        String bundleName = null;
        String[] arrays = url.split("\\?");
        if (arrays.length >= 2) {
            Bundle parsedBundle = parseQuery(arrays[1]);
            pageName = parsedBundle.getString("rctModule");
            bundleName = parsedBundle.getString("rctModuleName");
            try {
                String dataJsonStr = URLDecoder.decode(parsedBundle.getString("rctModuleParams", ""), "UTF-8");
                dataBundle = dataJsonStr != null ? RnBundleUtils.parseBundle(dataJsonStr) : null;
                if (dataBundle == null) {
                    dataBundle = new Bundle();
                }
            } catch (UnsupportedEncodingException e) {
                // If decoding fails, dataBundle stays the empty Bundle created above.
                e.printStackTrace();
            }
        } else {
            dataBundle = new Bundle();
        }

		// Adding inGameID here makes it travel in every later failure report and in the bundle
		// handed to the window.
		if (dataBundle != null) {
			dataBundle.putString("inGameID", inGameId);
		}
		if (activity == null) {
			if (callback != null) {
				callback.onLoadError("-1");
			}
			BrnHost.getInstance().reportExceptionWithBundle(new OpenFailedEvent("activity is null"), dataBundle);
			return false;
		}

        // Repeats the device check from preloadBundles, so pages cannot open on devices where
        // preloading is skipped.
        if (!RnBundleUtils.isBundleSupported()) {
			if (callback != null) {
				callback.onLoadError("-1");
			}
			BrnHost.getInstance().reportExceptionWithBundle(new NetworkUnavailableEvent(), dataBundle);
			return false;
		}

		if (TextUtils.isEmpty(bundleName)) {
            BrnLogger.logError("BRNWindowManager", "open window moduleName null");
			if (callback != null) {
				callback.onLoadError("-1");
			}
			BrnHost.getInstance().reportExceptionWithBundle(new OpenFailedEvent("moduleName is empty"), dataBundle);
			return false;
		}

        // A downloaded bundle on disk is checked before the copy packaged in assets. When neither
        // exists, the error is reported and the callback is told, but opening still goes on if the
        // host delegate is ready.
        if (!BundleLoader.fileBundleExists(bundleName)) {
             if (!BundleLoader.assetBundleExists(activity, bundleName)) {
                 BrnLogger.logError("BRNWindowManager", "open window bundle  not found");
                 if (callback != null) {
                     callback.onLoadError("-1");
                 }
                 BrnHost.getInstance().reportExceptionWithBundle(new BundleNotFoundEvent(), dataBundle);
                 if (!BrnHost.getInstance().isDelegateReady()) {
                     return false;
                 }
             }
        } else if (!BundleLoader.fileBundleReady(bundleName)){
            BrnLogger.logError("BRNWindowManager", "bundle is empty");
             if (callback != null) {
                 callback.onLoadError("-1");
             }
             BrnHost.getInstance().reportExceptionWithBundle(new BundleEmptyEvent(), dataBundle);
            if (!BrnHost.getInstance().isDelegateReady()) {
            	return false;
            }
        }

        //兼容8.0
        if(Build.VERSION.SDK_INT == 26) {
            if(url.contains("://rnpage?")) {
                url = url.replace("://rnpage?","://rnpage_u?");
            }

            if( url.contains("://rnpage_p?")) {
                url = url.replace("://rnpage_p?","://rnpage_u?");
            }

            if (url.contains("://gmrn?")) {
                url = url.replace("://gmrn?","://gmrn_u?");
            }
        } else {
            // A screenOrientation inside rctModuleParams overrides the one in the URL query.
            // Example: query sensorPortrait with params "landscape" keeps rnpage; an empty params
            // value with query sensorPortrait switches to rnpage_p.
            if (url.contains("://rnpage?")) {
                String screenOrientation = uri.getQueryParameter("screenOrientation");
                String screenOrientationbundle = dataBundle.getString("screenOrientation");
                if (TextUtils.isEmpty(screenOrientationbundle)){
                    if ("sensorPortrait".equals(screenOrientation)) {  //判断是否为竖屏
                        url = url.replace("://rnpage?","://rnpage_p?");     //竖屏
                    }
                }else {
                    if ("sensorPortrait".equals(screenOrientationbundle)) {
                        url = url.replace("://rnpage?","://rnpage_p?");
                    }
                }
            }
        }
        // "window" anywhere in the URL, query included, selects a window. The method returns true
        // before the window is actually created on the UI thread.
        if (url.contains("window")) {
            openWindow(activity,url, dataBundle,pageName,bundleName,callback);
        } else {
			// For pages the callback gets "0" right after open() returns, with no check that the
			// page started.
			PageOpener.of(activity, url).withParam("inGameID", inGameId).open();
			if (callback != null) {
				callback.onLoadSuccess("0");
			}
        }
		return true;
	}

    /**
     * Creates and shows the window on the activity's UI thread, then gives the callback the window
     * id, or "-1" if createWindow returned null. A null activity is reported at once on the
     * calling thread.
     */
    public static void openWindow(final Activity activity, final String url, final Bundle bundle, final String moduleName, final String bundleName, final BundleCallback callback) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BrnLogger.logError("BRNBundleManager", "open window:" + url);
                    RnWindow window = RnEventBridge.createWindow(activity, url, bundle, moduleName, bundleName);
                    if (window != null) {
                        window.show();
                    }
                    if (callback != null) {
                        if (window != null) {
                            callback.onLoadSuccess(window.getId());
                        } else {
                            callback.onLoadError("-1");
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onLoadError("-1");
            }
            BrnHost.getInstance().reportExceptionWithBundle(new OpenFailedEvent("activity is null"), bundle);
        }
    }
}
