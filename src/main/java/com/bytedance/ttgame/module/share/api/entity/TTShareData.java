/*
 * Bundles one share request of the newer API in two parts. The outer object fixes where and how to
 * share: the activity, panel, strategy and event callback. The nested content model fixes what is
 * shared. Both are set once through constructors and read only by getters. The exception is the
 * Douyin extras, which the content model creates itself and whose public fields the caller fills
 * after construction.
 */
package com.bytedance.ttgame.module.share.api.entity;

import android.app.Activity;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

import java.util.ArrayList;

/** A share request of the newer API: the activity, the panel, the strategy and the content. */
public class TTShareData {
    private Activity activity;
    private String panelId;
    private String shareStrategy;
    private TTShareEventCallback eventCallBack;
    private TTShareContentModel shareContentModel;

    /**
     * Keeps every argument as given, nulls included, with no checks; the content model is held by
     * reference, so it stays the caller's object.
     */
    public TTShareData(Activity activity, String panelId, String shareStrategy,
                       TTShareContentModel shareContentModel, TTShareEventCallback eventCallBack) {
        this.activity = activity;
        this.panelId = panelId;
        this.shareStrategy = shareStrategy;
        this.shareContentModel = shareContentModel;
        this.eventCallBack = eventCallBack;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getPanelId() {
        return panelId;
    }

    public String getShareStrategy() {
        return shareStrategy;
    }

    public TTShareEventCallback getEventCallBack() {
        return eventCallBack;
    }

    public TTShareContentModel getShareContentModel() {
        return shareContentModel;
    }

    /** The content of a TTShareData. */
    public static class TTShareContentModel {
        private TTShareContentType shareContentType;
        private TTShareItemType shareType;
        private String title;
        private String desc;
        private String webPageUrl;
        private String imageUrl;
        private String videoUrl;
        /**
         * Created eagerly, so getShareDouYinExtendModel never returns null and the caller can set
         * the hash tags, mini app or anchor on it right after constructing the content model.
         */
        private TTShareDouYinExtendModel shareDouYinExtendModel = new TTShareDouYinExtendModel();

        /**
         * Takes the content kind, the target item type and the text, link, image and video fields;
         * the Douyin extras are not among them and are filled on the extend model afterward.
         */
        public TTShareContentModel(TTShareContentType shareContentType, TTShareItemType shareType,
                                   String title, String desc, String webPageUrl, String imageUrl, String videoUrl) {
            this.shareContentType = shareContentType;
            this.shareType = shareType;
            this.title = title;
            this.desc = desc;
            this.webPageUrl = webPageUrl;
            this.imageUrl = imageUrl;
            this.videoUrl = videoUrl;
        }

        public TTShareContentType getShareContentType() {
            return shareContentType;
        }

        public TTShareItemType getShareType() {
            return shareType;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getWebPageUrl() {
            return webPageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public TTShareDouYinExtendModel getShareDouYinExtendModel() {
            return shareDouYinExtendModel;
        }
    }

    /** The Douyin extras of a video share. */
    public static class TTShareDouYinExtendModel {
        /**
         * Public and mutable with no defaults: each of these three is null until the caller
         * assigns it, and the getters below read the same fields.
         */
        public ArrayList<String> hashTag;
        public TTDYMicroAppInfo dyMicroAppInfo;
        public TTDYAnchorAppInfo dyAnchorAppInfo;

        public ArrayList<String> getHashTag() {
            return hashTag;
        }

        public TTDYMicroAppInfo getDyMicroAppInfo() {
            return dyMicroAppInfo;
        }

        public TTDYAnchorAppInfo getDyAnchorAppInfo() {
            return dyAnchorAppInfo;
        }
    }
}
