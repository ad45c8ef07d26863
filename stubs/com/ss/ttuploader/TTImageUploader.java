// A small working replacement for the maker's uploader library, written from the project's callers.
package com.ss.ttuploader;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads its files one after another on a thread of its own to the domain it is given, with
 * the authorization and user key as headers (Authorization, X-User-Key), and tells the listener.
 */
public class TTImageUploader {
    private String[] files = new String[0];
    private String userKey;
    private String authorization;
    private String domain;
    private String objectType = "image";
    private TTImageUploaderListener listener;
    private int enableHttps;
    private int fileRetryCount;
    private int sliceTimeout;
    private volatile boolean stopped;

    public void setFilePath(int count, String[] paths) {
        files = paths == null ? new String[0] : paths.clone();
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setImageUploadDomain(String domain) {
        this.domain = domain;
    }

    public void setListener(TTImageUploaderListener listener) {
        this.listener = listener;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /** The maker's test environment; this replacement has only the domain it is given. */
    public void setOpenBoe(boolean open) {
    }

    public void setEnableHttps(int enable) {
        enableHttps = enable;
    }

    public void setFileRetryCount(int count) {
        fileRetryCount = count;
    }

    public void setSliceTimeout(int seconds) {
        sliceTimeout = seconds;
    }

    /** Files go in one piece, so the slice and socket settings change nothing here. */
    public void setSliceReTryCount(int count) {
    }

    public void setSocketNum(int count) {
    }

    public void setSliceSize(int size) {
    }

    public void setMaxFailTime(int seconds) {
    }

    public void setUploadCookie(String cookie) {
    }

    public void start() {
        stopped = false;
        Thread thread = new Thread(this::run, "ttuploader-image");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops telling the listener; an upload under way ends unreported. */
    public void stop() {
        stopped = true;
    }

    private void run() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", authorization);
        headers.put("X-User-Key", userKey);
        boolean allDone = true;
        for (int i = 0; i < files.length && !stopped; i++) {
            final int index = i;
            TTImageInfo info = new TTImageInfo();
            info.mFileIndex = i;
            long begin = System.currentTimeMillis();
            File file = new File(files[i]);
            long size = file.length();
            try {
                if (!file.isFile()) {
                    throw new UploadTransport.Failure(-2, "no file " + file);
                }
                JSONObject data = UploadTransport.send(domain, enableHttps == 1, headers, objectType, file.getName(),
                        Files.readAllBytes(file.toPath()), sliceTimeout, fileRetryCount, (done, total) -> {
                            info.mProgress = total == 0 ? 100 : done * 100 / total;
                            notify(1, info.mProgress, info);
                        });
                info.mImageToskey = data.optString("store_uri");
                info.mImageUri = info.mImageToskey;
                UploadEventManager.instance.add("image", file.getName(), 0, size, System.currentTimeMillis() - begin);
                notify(3, index, info);
            } catch (java.io.IOException | UploadTransport.Failure e) {
                info.mErrcode = e instanceof UploadTransport.Failure ? ((UploadTransport.Failure) e).code : -1;
                UploadEventManager.instance.add("image", file.getName(), info.mErrcode, size, System.currentTimeMillis() - begin);
                allDone = false;
                notify(4, index, info);
            }
        }
        notify(allDone ? 0 : 2, 0, null);
    }

    private void notify(int what, long value, TTImageInfo info) {
        if (!stopped && listener != null) {
            listener.onNotify(what, value, info);
        }
    }
}
