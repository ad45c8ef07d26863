// Stand-in for the resource-update engine (not in the tree; the library calls it by reflection).
// It asks the game server stand-in for the resource version and its files (GET lebian/query at the
// gsdk.server.url setting), downloads them into the cache path (resumed by Range), and reports
// through the library's broadcasts: updateInfo (result 1 an update waits, 0 up to date, -4 the
// server could not be asked), downloadProportionInfo (0 to 100) and downloadResInfo (0 all files
// downloaded, -1 a download failed).
package com.galtenor.assetsonly.main.bwbx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.galtenor.assetsonly.base.BaseUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class BwbxUtil {
    private static final String PREFS = "lebian_engine";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;
    private static volatile boolean paused;
    private static volatile boolean downloading;
    private static volatile int lastProportion = -1;

    private BwbxUtil() {
    }

    public static synchronized void attach(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Asks the server for the channel's resource version; a newer one's files wait for download. */
    public static void queryUpdate(String customChannel) {
        String channel = customChannel != null ? customChannel : context.getPackageName();
        int current = prefs().getInt("res_version", 0);
        new Thread(() -> {
            int result;
            try {
                JSONObject answer = new JSONObject(get("/lebian/query?channel=" + URLEncoder.encode(channel, "UTF-8")
                        + "&res_version=" + current));
                JSONObject data = answer.getJSONObject("data");
                int latest = data.getInt("version");
                prefs().edit().putInt("latest_version", latest).putString("files", data.getJSONArray("files").toString()).apply();
                result = latest > current ? 1 : 0;
            } catch (Exception e) {
                result = -4;
            }
            broadcast(new Intent("com.galtenor.open.action.updateInfo").putExtra("result", result));
        }, "lebian-query").start();
    }

    public static void downloadFullRes(Context ctx) {
        attach(ctx);
        paused = false;
        startDownload();
    }

    public static void downloadAllControl(Context ctx, boolean pause) {
        attach(ctx);
        paused = pause;
        if (!pause) {
            startDownload();
        }
    }

    /** A network change: a download that waits resumes on Wi-Fi. */
    public static void networkChanged() {
        if (!paused && BaseUtil.isWifi(context)) {
            startDownload();
        }
    }

    public static void showDownloadRemainingRes(Context ctx) {
        attach(ctx);
        sendProportion(proportion());
    }

    public static boolean isDownloadFinished(Context ctx) {
        attach(ctx);
        int latest = prefs().getInt("latest_version", 0);
        return latest > 0 && prefs().getInt("res_version", 0) >= latest;
    }

    /** The game's package holds not all of its resources: the current version has files to fetch. */
    public static boolean isSmallPkg() {
        return context != null && getTotalSize(true) > 0;
    }

    public static long getCurrentDlSize() {
        long size = 0;
        JSONArray files = files();
        for (int i = 0; i < files.length(); i++) {
            size += Math.min(target(files.optJSONObject(i)).length(), files.optJSONObject(i).optLong("size"));
        }
        return size;
    }

    public static String getCurrCachePath() {
        return context == null ? null : new File(context.getFilesDir(), "lebian/res").getPath();
    }

    /** The size of the current version's files, in bytes (unit) or in KB. */
    public static long getTotalSize(boolean unit) {
        long size = 0;
        JSONArray files = files();
        for (int i = 0; i < files.length(); i++) {
            size += files.optJSONObject(i).optLong("size");
        }
        return unit ? size : size / 1024;
    }

    /** The engine shows no screen of its own, so the progress and language settings change nothing. */
    public static void setShowProgressImmediately(boolean show) {
    }

    public static void setUiLanguage(int language) {
    }

    /** Downloads one file of the current version now: 0 done, -1 not a file of the version, -2 failed. */
    public static int singleFileDownload(String filePath) {
        JSONArray files = files();
        for (int i = 0; i < files.length(); i++) {
            JSONObject file = files.optJSONObject(i);
            if (file.optString("path").equals(filePath)) {
                try {
                    fetch(file, null);
                    return 0;
                } catch (IOException e) {
                    return -2;
                }
            }
        }
        return -1;
    }

    private static synchronized void startDownload() {
        if (downloading || context == null || files().length() == 0) {
            return;
        }
        downloading = true;
        new Thread(BwbxUtil::downloadAll, "lebian-download").start();
    }

    private static void downloadAll() {
        JSONArray files = files();
        long[] done = {getCurrentDlSize()};
        long total = getTotalSize(true);
        try {
            for (int i = 0; i < files.length() && !paused; i++) {
                fetch(files.getJSONObject(i), bytes -> {
                    done[0] += bytes;
                    int proportion = total == 0 ? 100 : (int) (done[0] * 100 / total);
                    if (proportion != lastProportion) {
                        sendProportion(proportion);
                    }
                });
            }
            if (!paused && getCurrentDlSize() == total) {
                prefs().edit().putInt("res_version", prefs().getInt("latest_version", 0)).apply();
                broadcast(new Intent("com.galtenor.open.action.downloadResInfo").putExtra("result", 0));
            }
        } catch (Exception e) {
            broadcast(new Intent("com.galtenor.open.action.downloadResInfo").putExtra("result", -1));
        } finally {
            downloading = false;
        }
    }

    private interface Progress {
        void add(long bytes);
    }

    /** Fetches the rest of the file into the cache path, from the bytes it already has. */
    private static void fetch(JSONObject file, Progress progress) throws IOException {
        File target = target(file);
        long size = file.optLong("size");
        if (target.length() >= size) {
            return;
        }
        target.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(file.optString("url")).openConnection();
        connection.setRequestProperty("Range", "bytes=" + target.length() + "-");
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + file.optString("path"));
        }
        try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(target, true)) {
            byte[] buffer = new byte[16 * 1024];
            for (int n; !paused && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                if (progress != null) {
                    progress.add(n);
                }
            }
        }
    }

    private static File target(JSONObject file) {
        return new File(getCurrCachePath(), file.optString("path"));
    }

    private static JSONArray files() {
        try {
            return context == null ? new JSONArray() : new JSONArray(prefs().getString("files", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static int proportion() {
        long total = getTotalSize(true);
        return total == 0 ? 100 : (int) (getCurrentDlSize() * 100 / total);
    }

    private static void sendProportion(int proportion) {
        lastProportion = proportion;
        broadcast(new Intent("com.galtenor.open.action.downloadProportionInfo").putExtra("proportion", proportion));
    }

    private static void broadcast(Intent intent) {
        intent.setPackage(context.getPackageName());
        MAIN.post(() -> context.sendBroadcast(intent));
    }

    private static String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("gsdk.server.url") + path).openConnection();
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
