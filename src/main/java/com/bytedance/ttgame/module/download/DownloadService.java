/*
 * Keeps download tasks in a map keyed by their main URL and a FIFO waiting queue. schedule moves
 * tasks from waiting to running while running is below maxRunning, each on a daemon worker. A
 * worker (run) tries the main URL and then the backup URLs, starting from the URL last in use, and
 * calls fetch. fetch resumes from the file's current length and verifies the result through check.
 * Pause and delete of a running task only set stopWith; the worker settles the final state under
 * the service lock and then schedules the next task.
 */
package com.bytedance.ttgame.module.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.module.download.api.DownloadConfig;
import com.bytedance.ttgame.module.download.api.DownloadData;
import com.bytedance.ttgame.module.download.api.DownloadStatusInfo;
import com.bytedance.ttgame.module.download.api.IDownloadListener;
import com.bytedance.ttgame.module.download.api.IDownloadService;
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

/**
 * Downloads each task's URL over HTTP into its file on a worker thread, at most
 * getDownlodingTaskCountMax() at a time (the rest wait in order). A paused task keeps its bytes
 * and resumes with a Range request; when the URL fails, the config's other URLs are tried in turn.
 * Events reach the task's listener on the main thread.
 */
public class DownloadService implements IDownloadService {
    /**
     * Reported to listeners in DownloadStatusInfo and to queries in DownloadData.
     */
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_SUCCESS = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_CANCELED = 6;

    /** errorCode of a failure other than an HTTP status. */
    public static final int ERROR_IO = -1;
    /**
     * The MD5 didn't match; the file has been deleted.
     */
    public static final int ERROR_MD5 = -2;
    /**
     * The counted byte total differs from the expected file length.
     */
    public static final int ERROR_LENGTH = -3;
    /**
     * onlyWifi is set and the active network isn't Wi-Fi.
     */
    public static final int ERROR_NOT_WIFI = -4;

    /**
     * Keyed by config.getUrl(), never by a backup URL; finished tasks stay here until deleted or
     * replaced by a new start.
     */
    private final Map<String, Task> tasks = new HashMap<>();
    /**
     * Tasks start in the order they were queued or resumed.
     */
    private final ArrayDeque<Task> waiting = new ArrayDeque<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The cached pool makes threads on demand; running and maxRunning, not the pool, bound how
     * many work at once.
     */
    private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "gsdk-download");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Workers between schedule and the end of run; changed only under the lock.
     */
    private int running;
    private int maxRunning = 3;
    /**
     * Set by initDownloadMonitor and never cleared; read by workers without the lock.
     */
    private volatile boolean monitored;

    private static final class Task {
        final DownloadConfig config;
        final File file;
        /**
         * Volatile because startDownload may swap it while a worker reports.
         */
        volatile IDownloadListener listener;
        /**
         * Bytes per second, and zero or less means unthrottled; fetch reads it per chunk, so a
         * change applies mid-download.
         */
        volatile long speed;
        /** Set to STATUS_PAUSED or STATUS_CANCELED to stop the running worker. */
        volatile int stopWith;
        int status;
        /**
         * Worker starts so far; the first reports onStart, later ones onResume.
         */
        int runs;
        /**
         * Kept across pauses so a resumed run starts again at the URL in use.
         */
        String currentUrl;
        int errorCode;
        String errorMsg = "";
        long downloaded;
        long total;

        Task(DownloadConfig config, IDownloadListener listener) {
            this.config = config;
            this.listener = listener;
            this.speed = config.getThrottleNetSpeed();
            this.currentUrl = config.getUrl();
            String name = config.getFileName();
            if (name.isEmpty()) {
                String path = config.getUrl().replaceAll("[?#].*$", "");
                name = path.substring(path.lastIndexOf('/') + 1);
            }
            // With no path given, files go under the app's files directory in "download".
            File dir = config.getFilePath().isEmpty()
                    ? new File(config.getContext().getFilesDir(), "download") : new File(config.getFilePath());
            this.file = new File(dir, name);
        }
    }

    @Override
    public void startDownload(DownloadConfig config, IDownloadListener listener) {
        synchronized (this) {
            Task task = tasks.get(config.getUrl());
            // A waiting, downloading or paused task is reused with the new listener, and a paused
            // one is queued again. A finished task is replaced by a fresh one built from the new
            // config.
            if (task != null && task.status != STATUS_SUCCESS && task.status != STATUS_FAILED) {
                task.listener = listener;
                if (task.status == STATUS_PAUSED) {
                    enqueue(task);
                }
                return;
            }
            // The fresh task starts with total 0, but fetch still resumes from any file already on
            // disk.
            task = new Task(config, listener);
            tasks.put(config.getUrl(), task);
            enqueue(task);
        }
    }

    @Override
    public void pauseDownload(String url) {
        synchronized (this) {
            Task task = tasks.get(url);
            if (task == null) {
                return;
            }
            // A waiting task pauses at once; a running one only gets the flag and pauses when its
            // worker notices it.
            if (task.status == STATUS_WAITING) {
                waiting.remove(task);
                task.status = STATUS_PAUSED;
                report(task, IDownloadListener::onPause);
            } else if (task.status == STATUS_DOWNLOADING) {
                // Status stays DOWNLOADING until run reports onPause; other states ignore the
                // pause.
                task.stopWith = STATUS_PAUSED;
            }
        }
    }

    @Override
    public void resumeDownload(String url) {
        synchronized (this) {
            Task task = tasks.get(url);
            if (task != null && task.status == STATUS_PAUSED) {
                enqueue(task);
            }
        }
    }

    @Override
    public void deleteDownload(String url) {
        synchronized (this) {
            // Removed at once, so queries return null and a new start makes a fresh task even
            // while the old worker runs.
            Task task = tasks.remove(url);
            if (task == null) {
                return;
            }
            if (task.status == STATUS_DOWNLOADING) {
                // The worker deletes the file and reports onCanceled when it stops.
                task.stopWith = STATUS_CANCELED;
                return;
            }
            waiting.remove(task);
            // Waiting, paused and finished tasks are canceled directly, which deletes even a
            // completed file.
            cancel(task);
        }
    }

    @Override
    public DownloadData queryDownloadInfo(String url) {
        synchronized (this) {
            Task task = tasks.get(url);
            return task == null ? null
                    : new DownloadData(task.status, url, task.file.getName(), task.downloaded, task.total);
        }
    }

    @Override
    public boolean setDownlodingTaskCountMax(int max) {
        // Values below 1 are rejected and leave the maximum unchanged.
        if (max < 1) {
            return false;
        }
        synchronized (this) {
            maxRunning = max;
            // Raising the maximum starts waiting tasks at once; lowering it stops no running task,
            // and new starts wait until running drops below it.
            schedule();
        }
        return true;
    }

    @Override
    public synchronized int getDownlodingTaskCountMax() {
        return maxRunning;
    }

    @Override
    public void setThrottleNetSpeed(String url, long bytesPerSecond) {
        synchronized (this) {
            Task task = tasks.get(url);
            if (task != null) {
                // Unknown URLs are ignored; a running worker picks the new speed up at its next
                // read.
                task.speed = bytesPerSecond;
            }
        }
    }

    @Override
    public void initDownloadMonitor(Context context, SdkConfig config) {
        // Only switches monitoring on; from then on, tasks ending in success or failure send a
        // gsdk_download event.
        monitored = true;
    }

    /** Under the lock. */
    private void enqueue(Task task) {
        // Also used for resume; the status is WAITING until schedule switches it to DOWNLOADING.
        task.status = STATUS_WAITING;
        waiting.add(task);
        schedule();
    }

    /** Under the lock: starts waiting tasks while fewer than the maximum run. */
    private void schedule() {
        while (running < maxRunning && !waiting.isEmpty()) {
            Task task = waiting.poll();
            task.status = STATUS_DOWNLOADING;
            // Clears a pause or cancel left from the previous run; otherwise the worker would stop
            // at once.
            task.stopWith = 0;
            // Counted under the lock before the worker starts; run decrements it when it ends.
            running++;
            workers.execute(() -> run(task));
        }
    }

    /** Under the lock. */
    private void cancel(Task task) {
        task.status = STATUS_CANCELED;
        // Drops the partial or finished file and its byte count; a later start begins from zero.
        task.file.delete();
        task.downloaded = 0;
        report(task, IDownloadListener::onCanceled);
    }

    private void run(Task task) {
        long started = System.currentTimeMillis();
        // Reported before any network access.
        report(task, task.runs++ == 0 ? IDownloadListener::onStart : IDownloadListener::onResume);
        List<String> urls = new ArrayList<>();
        urls.add(task.config.getUrl());
        urls.addAll(task.config.getUrlList());
        boolean done = false;
        // With main URL A and backups [B, C], a task paused on B resumes at B. A failure on A
        // records its error and moves on to B. The loop ends on success, on a stop request, after
        // the last URL, or on the Wi-Fi check.
        for (int i = Math.max(0, urls.indexOf(task.currentUrl)); i < urls.size() && !done && task.stopWith == 0; i++) {
            task.currentUrl = urls.get(i);
            try {
                if (task.config.isOnlyWifi() && !onWifi(task.config.getContext())) {
                    fail(task, ERROR_NOT_WIFI, "not on Wi-Fi");
                    break;
                }
                // false means the task was stopped; every failure throws instead.
                done = fetch(task);
            } catch (DownloadError e) {
                // Each failure overwrites the previous error, so only the last URL's error is
                // reported.
                fail(task, e.code, e.getMessage());
            } catch (IOException e) {
                fail(task, ERROR_IO, String.valueOf(e.getMessage()));
            }
        }
        synchronized (this) {
            running--;
            // A stop request wins over the result, even when the file completed just before it.
            if (task.stopWith == STATUS_PAUSED) {
                task.status = STATUS_PAUSED;
                report(task, IDownloadListener::onPause);
            } else if (task.stopWith == STATUS_CANCELED) {
                cancel(task);
            } else if (done) {
                // Clears any error a failed earlier URL left behind.
                task.errorCode = 0;
                task.errorMsg = "";
                task.status = STATUS_SUCCESS;
                report(task, IDownloadListener::onSuccess);
            } else {
                task.status = STATUS_FAILED;
                report(task, IDownloadListener::onFailed);
            }
            // Frees this task's slot for the next waiting task.
            schedule();
        }
        if (monitored && (task.status == STATUS_SUCCESS || task.status == STATUS_FAILED)) {
            monitor(task, System.currentTimeMillis() - started);
        }
    }

    private static boolean onWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static void fail(Task task, int code, String message) {
        task.errorCode = code;
        task.errorMsg = message;
    }

    /**
     * Fetches the rest of the file from the task's current URL; true when the file is whole and
     * passes its checks, false when the task was stopped.
     */
    private boolean fetch(Task task) throws IOException, DownloadError {
        // Taken from the file on disk, so a fresh Task over an existing file also resumes.
        long offset = task.file.exists() ? task.file.length() : 0;
        // Known total already on disk, for example after a pause right after the last byte, so
        // only the checks run.
        if (offset > 0 && offset == task.total) {
            return check(task);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(task.currentUrl).openConnection();
        try {
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && offset > 0) {
                String unsatisfied = connection.getHeaderField("Content-Range");
                if (unsatisfied != null && unsatisfied.endsWith("/" + offset)) {
                    task.total = offset;
                    task.downloaded = offset;
                    return check(task);
                }
                if (task.file.delete()) {
                    return fetch(task);
                }
            }
            if (code >= 400) {
                throw new DownloadError(code, "HTTP " + code);
            }
            // 206 means the range was honoured, so bytes are appended; a 200 sends the whole body,
            // so the file is rewritten.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            String range = connection.getHeaderField("Content-Range");
            // "bytes 1000-4999/5000" gives 5000; without a range, getContentLengthLong returns -1
            // when the length is unknown.
            task.total = append && range != null
                    ? Long.parseLong(range.substring(range.lastIndexOf('/') + 1))
                    : connection.getContentLengthLong();
            task.downloaded = append ? offset : 0;
            task.file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(task.file, append)) {
                byte[] buffer = new byte[8192];
                long since = System.currentTimeMillis();
                long sinceBytes = 0;
                long lastSpeed = task.speed;
                long lastPercent = -1;
                int n;
                while (task.stopWith == 0) {
                    long speed = task.speed;
                    // Reads speed/10 bytes, capped at the buffer and at least 1: 20000 B/s gives
                    // 2000-byte reads, and 0 gives 8192.
                    n = in.read(buffer, 0, speed > 0 ? (int) Math.max(1, Math.min(buffer.length, speed / 10)) : buffer.length);
                    if (n == -1) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    task.downloaded += n;
                    // With an unknown total the byte count stands in for the percent, so every
                    // read reports progress.
                    long percent = task.total > 0 ? task.downloaded * 100 / task.total : task.downloaded;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        report(task, IDownloadListener::onProgress);
                    }
                    // A new speed restarts the measuring window, so earlier bytes don't skew the
                    // new rate.
                    if (speed != lastSpeed) {
                        since = System.currentTimeMillis();
                        sinceBytes = 0;
                        lastSpeed = speed;
                    }
                    sinceBytes += n;
                    if (speed > 0) {
                        // For example, at 10000 B/s, 30000 bytes after 2000 ms is 3000 ms worth,
                        // so the worker sleeps 1000 ms.
                        long ahead = sinceBytes * 1000 / speed - (System.currentTimeMillis() - since);
                        if (ahead > 0) {
                            Thread.sleep(ahead);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the IOException makes run record ERROR_IO
                // and try the next URL.
                Thread.currentThread().interrupt();
                throw new IOException("interrupted");
            }
        } finally {
            // Runs on every exit, including errors and the 416 restart.
            connection.disconnect();
        }
        // A stopped fetch returns false without checking the partial file.
        return task.stopWith == 0 && check(task);
    }

    /** The file's length and MD5 against the config's expected ones, where it gives them. */
    private static boolean check(Task task) throws IOException, DownloadError {
        long expected = task.config.getExpectFileLength();
        // Compares the counted bytes, not the file length; the file is kept on a length mismatch.
        if (expected > 0 && expected != task.downloaded) {
            throw new DownloadError(ERROR_LENGTH, "length " + task.downloaded + ", expected " + expected);
        }
        String md5 = task.config.getMD5();
        // A mismatching file is deleted, so the next URL or run starts from zero.
        if (!md5.isEmpty() && !md5.equalsIgnoreCase(md5Of(task.file))) {
            task.file.delete();
            task.downloaded = 0;
            throw new DownloadError(ERROR_MD5, "md5 mismatch");
        }
        return true;
    }

    /**
     * Lowercase hex; check compares ignoring case.
     */
    static String md5Of(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Sends the task's state as it is now to its listener, on the main thread. */
    private void report(Task task, BiConsumer<IDownloadListener, DownloadStatusInfo> event) {
        // Built on the calling thread before posting, so the listener sees the state at the moment
        // of the event.
        DownloadStatusInfo info = new DownloadStatusInfo(task.status, task.currentUrl, task.file.getPath(),
                task.errorCode, task.errorMsg, task.downloaded, task.total);
        IDownloadListener listener = task.listener;
        // Without a listener the event is dropped.
        if (listener != null) {
            mainHandler.post(() -> event.accept(listener, info));
        }
    }

    private void monitor(Task task, long durationMs) {
        try {
            JSONObject category = new JSONObject().put("status", task.status).put("error_code", task.errorCode);
            JSONObject metric = new JSONObject().put("size", task.downloaded).put("duration", durationMs);
            JSONObject extra = new JSONObject().put("url", task.currentUrl).put("message", task.errorMsg);
            SdkMonitorManager.monitorEvent("gsdk_download", category, metric, extra);
        } catch (JSONException e) {
            // A JSON error only skips this monitor event; the task's outcome is unchanged.
            e.printStackTrace();
        }
    }

    private static final class DownloadError extends Exception {
        /**
         * Becomes the task's errorCode when run catches the error.
         */
        final int code;

        DownloadError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
