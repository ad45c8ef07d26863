/*
 * A mutable holder of a mini app's id, title, description and URL, filled with setters. It is
 * attached through TTShareModel.Builder.setTTDYMicroAppInfo or through the Douyin extend model of
 * TTShareData. Each field stays null until set, and the getters return exactly what was stored.
 */
package com.bytedance.ttgame.module.share.api.entity;

/** A mini app attached to a Douyin/TikTok share. */
public class TTDYMicroAppInfo {
    private String appId;
    private String appTitle;
    private String description;
    private String appUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
