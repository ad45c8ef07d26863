// A small working replacement for the maker's uploader library, written from the project's callers.
package com.ss.ttuploader;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads one video file to the upload domain (UploadTransport, as TTImageUploader does) and
 * reports it stored with its key as video id; the upload server gives no cover.
 */
public class TTVideoUploader {
    private String path;
    private String userKey;
    private String authorization;
    private String domain;
    private TTVideoUploaderListener listener;
    private int enableHttps;
    private int fileRetryCount;
    private int sliceTimeout;

    public void setPathName(String path) {
        this.path = path;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setVideoUploadDomain(String domain) {
        this.domain = domain;
    }

    public void setListener(TTVideoUploaderListener listener) {
        this.listener = listener;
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

    public void setSliceReTryCount(int count) {
    }

    public void setSliceSize(int size) {
    }

    public void setSocketNum(int count) {
    }

    public void setUploadCookie(String cookie) {
    }

    public void setPoster(float poster) {
    }

    public void setMaxFailTime(int seconds) {
    }

    public void setEnableQuic(int enable) {
    }

    public void setEnableExternNet(int enable) {
    }

    public void setEnablePostMethod(int enable) {
    }

    public void setTcpOpenTimeOutMilliSec(int millis) {
    }

    public void setEnableFiletryHttps(int enable) {
    }

    public void setEnableExternDNS(int enable) {
    }

    public void setOpenBoe(boolean open) {
    }

    public void start() {
        Thread thread = new Thread(this::run, "ttuploader-video");
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", authorization);
        headers.put("X-User-Key", userKey);
        TTVideoInfo info = new TTVideoInfo();
        File file = new File(path == null ? "" : path);
        long begin = System.currentTimeMillis();
        try {
            if (!file.isFile()) {
                throw new UploadTransport.Failure(-2, "no file " + file);
            }
            JSONObject data = UploadTransport.send(domain, enableHttps == 1, headers, "video", file.getName(),
                    Files.readAllBytes(file.toPath()), sliceTimeout, fileRetryCount, (done, total) -> {
                        info.mProgress = total == 0 ? 100 : done * 100 / total;
                        notify(1, info.mProgress, info);
                    });
            info.mTosKey = data.optString("store_uri");
            info.mVideoId = info.mTosKey;
            UploadEventManager.instance.add("video", file.getName(), 0, file.length(), System.currentTimeMillis() - begin);
            notify(0, 0, info);
        } catch (java.io.IOException | UploadTransport.Failure e) {
            info.mErrcode = e instanceof UploadTransport.Failure ? ((UploadTransport.Failure) e).code : -1;
            UploadEventManager.instance.add("video", file.getName(), info.mErrcode, file.length(), System.currentTimeMillis() - begin);
            notify(2, 0, info);
        }
    }

    private void notify(int what, long value, TTVideoInfo info) {
        if (listener != null) {
            listener.onNotify(what, value, info);
        }
    }
}
