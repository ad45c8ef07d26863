/*
 * Queues image downloads through Android's DownloadManager and keeps their ids so they can be
 * cancelled together. Each downloadImage call enqueues one request and records its id, and
 * removeDownloadId stops tracking one id. release removes every tracked download and drops the
 * manager reference, after which downloadImage does nothing.
 */
package app.optional.rn;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

public class ImageDownloader {
    private DownloadManager downloadManager;
    private List<Long> downloadIds;

    public ImageDownloader(DownloadManager dm) {
        this.downloadManager = dm;
        downloadIds = new ArrayList<>();
    }

    public void downloadImage(String url) {
        if (downloadManager != null) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // setRequiresCharging and setRequiresDeviceIdle exist only from API 24 (N).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                request.setRequiresCharging(false);
                request.setRequiresDeviceIdle(false);
            }
            // The file is saved under the public Pictures directory, named with the current epoch
            // milliseconds plus .img.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES,
                    System.currentTimeMillis() + ".img");
            request.setTitle("下载图片");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
            long downloadId = downloadManager.enqueue(request);
            downloadIds.add(downloadId);
        }
    }

    public void removeDownloadId(long downloadId) {
        // Long.valueOf selects remove(Object), which matches by value. A plain long would select
        // remove(int index).
        downloadIds.remove(Long.valueOf(downloadId));
    }

    public void release() {
        if (downloadIds.size() > 0) {
            long[] array = new long[downloadIds.size()];
            for (int index = 0; index < downloadIds.size(); index++) {
                array[index] = downloadIds.get(index);
            }
            // DownloadManager.remove cancels pending downloads and deletes already downloaded
            // files for every id in the array.
            downloadManager.remove(array);
        }
        downloadManager = null;
    }
}
