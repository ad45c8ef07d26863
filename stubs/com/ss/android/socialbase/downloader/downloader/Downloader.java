// Stand-in for the maker's socialbase downloader (not served): downloads a URL to a file, written from the project's callers.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a URL to savePath/name on a thread of its own, retrying up to retryCount times, and
 * tells the listener on the main thread. A download is known by the id of its URL and path.
 */
public class Downloader {
    private static final Map<Integer, Boolean> CANCELED = new ConcurrentHashMap<>();
    private static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance(Context context) {
        return INSTANCE;
    }

    public static Task with(Context context) {
        return new Task();
    }

    public int getDownloadId(String url, String savePath) {
        return (url + "|" + savePath).hashCode();
    }

    public void cancel(int downloadId) {
        CANCELED.put(downloadId, true);
    }

    /** One download being set up. */
    public static class Task {
        private String url;
        private String name;
        private String savePath;
        private int retryCount;
        private IDownloadListener listener;

        public Task url(String url) {
            this.url = url;
            return this;
        }

        public Task name(String name) {
            this.name = name;
            return this;
        }

        public Task savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Task retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Task needSDKMonitor(boolean need) {
            return this;
        }

        public Task monitorScene(String scene) {
            return this;
        }

        public Task mainThreadListener(IDownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public int download() {
            final int id = INSTANCE.getDownloadId(url, savePath);
            CANCELED.remove(id);
            final DownloadInfo info = new DownloadInfo();
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                post(main, () -> listener.onStart(info));
                BaseException failure = null;
                for (int attempt = 0; attempt <= retryCount; attempt++) {
                    try {
                        fetch(id, info, main);
                        post(main, () -> {
                            if (Boolean.TRUE.equals(CANCELED.get(id))) {
                                listener.onCanceled(info);
                            } else {
                                listener.onSuccessed(info);
                            }
                        });
                        return;
                    } catch (Exception e) {
                        failure = new BaseException(String.valueOf(e.getMessage()));
                    }
                }
                final BaseException error = failure;
                post(main, () -> listener.onFailed(info, error));
            }, "socialbase-download").start();
            return id;
        }

        private void fetch(int id, DownloadInfo info, Handler main) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() / 100 != 2) {
                    throw new BaseException("HTTP " + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                File dir = new File(savePath);
                dir.mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dir, name))) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0 && !Boolean.TRUE.equals(CANCELED.get(id)); ) {
                        out.write(buffer, 0, n);
                        done += n;
                        info.setBytes(done, total);
                        post(main, () -> listener.onProgress(info));
                    }
                }
            } finally {
                connection.disconnect();
            }
        }

        private void post(Handler main, Runnable runnable) {
            if (listener != null) {
                main.post(runnable);
            }
        }
    }
}
