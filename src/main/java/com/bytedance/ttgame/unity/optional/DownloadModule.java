/*
 * Runs file downloads for the bridge caller. startDownload reads a JSON config, builds a
 * DownloadConfig and starts the download through IDownloadService. Every listener callback is then
 * pushed out as a "downloadResult" event. pauseDownload and deleteDownload store their bridge
 * context in one shared field, so the later onPause and onCanceled callbacks can answer those
 * calls. queryDownloadInfo and the task-count and throttle methods answer directly. Each
 * startDownload call replaces the urlList field, and the stored context is shared by all downloads
 * running in this module.
 */
package com.bytedance.ttgame.unity.optional;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.module.download.api.DownloadConfig;
import com.bytedance.ttgame.module.download.api.DownloadData;
import com.bytedance.ttgame.module.download.api.DownloadStatusInfo;
import com.bytedance.ttgame.module.download.api.IDownloadListener;
import com.bytedance.ttgame.module.download.api.IDownloadService;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadModule implements BaseModule {

    private static final String TAG = "DownloadModule";

    /**
     * CALLBACK_SUCCESS is the "code" sent in every queryDownloadInfo answer.
     */
    private static final int CALLBACK_SUCCESS = 0;
    private static final int CALLBACK_FAILED = 1;

    private static final String DOWNLOAD_RESULT = "downloadResult";

    private GameApplication mGameApplication;
    private List<String> urlList;
    /**
     * Holds the context of the most recent pause or delete request, whatever its URL. It stays
     * null until one of them runs.
     */
    private UNBridgeContext mBridgeContext = null;

    public DownloadModule(GameApplication game) {
        this.mGameApplication = game;
    }

    @UNBridgeMethod(callName = "startDownload")
    public void startDownload(@UNBridgeParam("configInfo") JSONObject configInfo) {

        Activity activity = mGameApplication.getCurrentActivity();
        // A single JSON object is reused for every callback of this download, so fields set by an
        // earlier callback stay in later events unless they are overwritten. Each event and answer
        // gets a copy as it stands then, since the bridge turns it into text later on Unity's thread.
        final JSONObject jsonObject = new JSONObject();
        // The event is registered before the download starts, so that even the first callback has
        // a channel to send on.
        UNBridge.registerEvent(DOWNLOAD_RESULT);

        // Missing keys fall back to the opt* defaults: "" for strings, 0 for lengths and speed,
        // and false for onlyWifi.
        String url = configInfo.optString("URL");
        String fileName = configInfo.optString("fileName");
        String filePath = configInfo.optString("filePath");

        JSONArray array = configInfo.optJSONArray("urlLists");
        // A missing or empty "urlLists" gives an empty list, and blank entries are skipped, so
        // ["a","","b"] becomes [a, b].
        if (array == null || array.length() == 0) {
            urlList = new ArrayList<>();
        } else {
            urlList = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                try {
                    String urlString = array.optString(i);
                    if (!TextUtils.isEmpty(urlString)) {
                        urlList.add(urlString);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        String md5Value = configInfo.optString("md5Value");
        long expectFileLength = configInfo.optLong("expectFileLength");
        boolean onlyWifi = configInfo.optBoolean("onlyWifi");
        long throttleNetSpeed = configInfo.optLong("throttleNetSpeed");

        DownloadConfig downloadConfig =
                new DownloadConfig.Builder(activity, url)
                        .setFileName(fileName)
                        .setFilePath(filePath)
                        .setUrlList(urlList)
                        .setMD5(md5Value)
                        .setExpectFileLength(expectFileLength)
                        .setOnlyWifi(onlyWifi)
                        .setThrottleNetSpeed(throttleNetSpeed)
                        .build();

        IDownloadService downloadService = ComponentsHelper.getComponent(IDownloadService.class);
        downloadService.startDownload(downloadConfig, new IDownloadListener() {
            @Override
            public void onSuccess(@NotNull DownloadStatusInfo info) {
                // After the common fields are set, success forces progress to 1.0 and sets
                // downloadedSize to the total size, whatever the service reported for them.
                try {
                    addCommonParams(jsonObject, info);
                    jsonObject.put("progress", 1.0);
                    jsonObject.put("downloadedSize", info.getTotalSize());
                    UNBridge.sendEvent(DOWNLOAD_RESULT, new JSONObject(jsonObject.toString()));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(@NotNull DownloadStatusInfo info) {
                try {
                    addCommonParams(jsonObject, info);
                    UNBridge.sendEvent(DOWNLOAD_RESULT, new JSONObject(jsonObject.toString()));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResume(@NotNull DownloadStatusInfo info) {
                try {
                    addCommonParams(jsonObject, info);
                    UNBridge.sendEvent(DOWNLOAD_RESULT, new JSONObject(jsonObject.toString()));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(@NotNull DownloadStatusInfo info) {
                try {
                    // Progress updates only five fields, so currentUrl, filePath, message and
                    // errorCode keep the values from the last full callback.
                    jsonObject.put("code", 0);
                    jsonObject.put("status", info.getStatus());
                    jsonObject.put("progress", info.getProgress());
                    jsonObject.put("downloadedSize", info.getDownloadedSize());
                    jsonObject.put("totalSize", info.getTotalSize());
                    UNBridge.sendEvent(DOWNLOAD_RESULT, new JSONObject(jsonObject.toString()));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause(@NotNull DownloadStatusInfo info) {
                try {
                    addCommonParams(jsonObject, info);
                    UNBridge.sendEvent(DOWNLOAD_RESULT, new JSONObject(jsonObject.toString()));
                    // The pause is answered through the context stored by pauseDownload. If no
                    // pause or delete has stored one, this line throws and the catch swallows it,
                    // after the event has already been sent.
                    mBridgeContext.callBackResult(new JSONObject(jsonObject.toString()));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(@NotNull DownloadStatusInfo info) {
                try {
                    addCommonParams(jsonObject, info);
                    UNBridge.sendEvent(DOWNLOAD_RESULT, new JSONObject(jsonObject.toString()));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCanceled(@NotNull DownloadStatusInfo info) {
                try {
                    addCommonParams(jsonObject, info);
                    UNBridge.sendEvent(DOWNLOAD_RESULT, new JSONObject(jsonObject.toString()));
                    // A cancel is answered through whichever context was stored last, normally the
                    // one from deleteDownload.
                    mBridgeContext.callBackResult(new JSONObject(jsonObject.toString()));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills in every shared field from the status info and does nothing if either argument is
     * null. "code" is always 0 here, even in onFailed, so errors show up only in "errorCode" and
     * "message".
     */
    private void addCommonParams(JSONObject jsonObject, DownloadStatusInfo info) throws JSONException {
        if (jsonObject == null || info == null) {
            return;
        }
        jsonObject.put("code", 0);
        jsonObject.put("status", info.getStatus());
        jsonObject.put("progress", info.getProgress());
        jsonObject.put("currentUrl", info.getCurrentUrl());
        jsonObject.put("filePath", info.getFilePath());
        jsonObject.put("message", info.getErrorMsg());
        jsonObject.put("errorCode", info.getErrorCode());
        jsonObject.put("downloadedSize", info.getDownloadedSize());
        jsonObject.put("totalSize", info.getTotalSize());
    }

    @UNBridgeMethod(callName = "pauseDownload")
    public void pauseDownload(@UNBridgeParam("URL") String URL, @UNBridgeParam UNBridgeContext ctx) {
        // Logs whether the bridge supplied a context, since onPause needs one to reply.
        Log.e(TAG, "pauseDownload: " + (ctx == null));
        // The context must be stored before the pause is requested, because the pause callback may
        // arrive at any time after it.
        mBridgeContext = ctx;
        IDownloadService downloadService = ComponentsHelper.getComponent(IDownloadService.class);
        downloadService.pauseDownload(URL);
    }

    @UNBridgeMethod(callName = "resumeDownload")
    public void resumeDownload(@UNBridgeParam("URL") String URL) {
        IDownloadService downloadService = ComponentsHelper.getComponent(IDownloadService.class);
        downloadService.resumeDownload(URL);
    }

    @UNBridgeMethod(callName = "deleteDownload")
    public void deleteDownload(@UNBridgeParam("URL") String URL, @UNBridgeParam UNBridgeContext ctx) {
        mBridgeContext = ctx;
        IDownloadService downloadService = ComponentsHelper.getComponent(IDownloadService.class);
        downloadService.deleteDownload(URL);
    }

    @UNBridgeMethod(callName = "queryDownloadInfo")
    public void queryDownloadInfo(@UNBridgeParam("URL") String URL, @UNBridgeParam UNBridgeContext ctx) {
        // With no stored record for the URL, the answer still reports success, with status 0,
        // empty strings and zero sizes. If anything throws, the caller gets no answer at all.
        try {
            long downloadedSize = 0;
            long totalSize = 0;
            int downloadStatus = 0;
            String urlKey = "";
            String inputFileName = "";
            IDownloadService downloadService = ComponentsHelper.getComponent(IDownloadService.class);
            DownloadData downloadData = downloadService.queryDownloadInfo(URL);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", CALLBACK_SUCCESS);
            jsonObject.put("status", downloadData == null ? downloadStatus : downloadData.getDownLoadStatus());
            jsonObject.put("message", "");
            jsonObject.put("URL", downloadData == null ? urlKey : downloadData.getUrlKey());
            jsonObject.put("inputFileName", downloadData == null ? inputFileName : downloadData.getInputFileName());
            jsonObject.put("downloadedSize", downloadData == null ? downloadedSize : downloadData.getDownloadedSize());
            jsonObject.put("totalSize", downloadData == null ? totalSize : downloadData.getTotalSize());
            ctx.callBackResult(jsonObject);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The call name the bridge routes on differs from the Java method name, and the service's
     * answer is returned synchronously.
     */
    @UNBridgeMethod(callName = "setDownloadingTaskCountMax", sync = true)
    public boolean setDownloadTaskCountMax(@UNBridgeParam("maxTaskCount") int maxTaskCount) {
        IDownloadService downloadService = ComponentsHelper.getComponent(IDownloadService.class);
        return downloadService.setDownlodingTaskCountMax(maxTaskCount);
    }

    @UNBridgeMethod(callName = "getDownloadingTaskCountMax", sync = true)
    public int getDownloadTaskCountMax() {
        IDownloadService downloadService = ComponentsHelper.getComponent(IDownloadService.class);
        return downloadService.getDownlodingTaskCountMax();
    }

    @UNBridgeMethod(callName = "setThrottleNetSpeed", sync = true)
    public void setThrottleNetSpeed(@UNBridgeParam("URL") String URL, @UNBridgeParam("throttleNetSpeed") long throttleNetSpeed) {
        IDownloadService downloadService = ComponentsHelper.getComponent(IDownloadService.class);
        downloadService.setThrottleNetSpeed(URL, throttleNetSpeed);
    }
}
