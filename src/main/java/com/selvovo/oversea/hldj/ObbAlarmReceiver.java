package com.selvovo.oversea.hldj;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * The alarm receiver that ObbDownloaderService names: when the downloader's alarm fires it starts the
 * download service again if the expansion files are still missing.
 */
public class ObbAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing request-code-0 intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // This call can throw NameNotFoundException; that is only logged, and the receiver
            // then does nothing more.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent,
                    ObbDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LVLDownloader", "Cannot find own package", e);
        }
    }
}
