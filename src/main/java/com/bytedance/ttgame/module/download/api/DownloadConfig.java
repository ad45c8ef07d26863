/*
 * Holds the settings of one download and is built only through Builder, which fills a private
 * instance field by field and returns that same instance from build. Null strings become "" and a
 * null URL list becomes an empty list, so the file name, path, MD5 and URL list getters never
 * return null. DownloadService reads these values when it creates a task and during each fetch.
 */
package com.bytedance.ttgame.module.download.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One download: the URL (and backup URLs tried in turn when it fails), where the file goes, and
 * the checks and limits that apply. An empty file name takes the URL's last path segment; an
 * empty path the app's download folder.
 */
public class DownloadConfig {
    private final Context context;
    private final String url;
    private String fileName = "";
    private String filePath = "";
    private List<String> urlList = new ArrayList<>();
    /**
     * Empty means no MD5 check.
     */
    private String md5 = "";
    /**
     * Zero or less means no length check.
     */
    private long expectFileLength;
    /**
     * Checked before each URL is tried.
     */
    private boolean onlyWifi;
    /**
     * Bytes per second, and zero or less means no limit; the service can change it per task later.
     */
    private long throttleNetSpeed;

    /**
     * Private, so only Builder creates instances.
     */
    private DownloadConfig(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public List<String> getUrlList() {
        // The list as the caller passed it to setUrlList, not a copy.
        return urlList;
    }

    public String getMD5() {
        return md5;
    }

    public long getExpectFileLength() {
        return expectFileLength;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public long getThrottleNetSpeed() {
        return throttleNetSpeed;
    }

    public static class Builder {
        private final DownloadConfig config;

        public Builder(Context context, String url) {
            config = new DownloadConfig(context, url);
        }

        public Builder setFileName(String fileName) {
            config.fileName = fileName == null ? "" : fileName;
            return this;
        }

        public Builder setFilePath(String filePath) {
            config.filePath = filePath == null ? "" : filePath;
            return this;
        }

        public Builder setUrlList(List<String> urlList) {
            // Stored as given, so later changes by the caller show up in the config.
            config.urlList = urlList == null ? new ArrayList<>() : urlList;
            return this;
        }

        public Builder setMD5(String md5) {
            config.md5 = md5 == null ? "" : md5;
            return this;
        }

        public Builder setExpectFileLength(long expectFileLength) {
            config.expectFileLength = expectFileLength;
            return this;
        }

        public Builder setOnlyWifi(boolean onlyWifi) {
            config.onlyWifi = onlyWifi;
            return this;
        }

        public Builder setThrottleNetSpeed(long throttleNetSpeed) {
            config.throttleNetSpeed = throttleNetSpeed;
            return this;
        }

        public DownloadConfig build() {
            // Returns the builder's own instance, not a copy.
            return config;
        }
    }
}
