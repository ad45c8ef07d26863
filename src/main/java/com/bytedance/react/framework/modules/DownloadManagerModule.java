/*
 * Exposes image downloading to React Native JavaScript as the "DownloadManagerModule" native
 * module. The constructor gets the system DownloadManager, wraps it in an ImageDownloader, and
 * registers a receiver for download-complete broadcasts. download() hands each URL to that helper,
 * and each completion broadcast passes the finished download id back to it through
 * removeDownloadId. onCatalystInstanceDestroy releases the helper and unregisters the receiver, so
 * the receiver lives as long as the React instance.
 */
package com.bytedance.react.framework.modules;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.optional.rn.ImageDownloader;

import javax.annotation.Nonnull;

public class DownloadManagerModule extends ReactContextBaseJavaModule {

    private ImageDownloader downloadManagerHelper;
    private ReactApplicationContext reactApplicationContext;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // -1 is the default for a broadcast carrying no id, and such broadcasts are
                // skipped rather than passed to the helper.
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (reference != -1) {
                    downloadManagerHelper.removeDownloadId(reference);
                }
            }
        }
    };

    public DownloadManagerModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        DownloadManager manager = (DownloadManager) reactContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerHelper = new ImageDownloader(manager);
        reactContext.registerReceiver(broadcastReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Kept so onCatalystInstanceDestroy can unregister from the same context the receiver was
        // registered on.
        reactApplicationContext = reactContext;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        downloadManagerHelper.release();
        reactApplicationContext.unregisterReceiver(broadcastReceiver);
    }

    @ReactMethod
    public void download(String url, Callback callback) {
        downloadManagerHelper.downloadImage(url);
    }

    @Nonnull
    @Override
    public String getName() {
        return "DownloadManagerModule";
    }
}
