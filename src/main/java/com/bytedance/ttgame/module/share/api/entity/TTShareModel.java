/*
 * Describes one share as a flat, mutable object built step by step. The nested Builder creates a
 * single model up front, each setter writes one field into it and returns the builder for
 * chaining, and build() hands back that model. Panel id, strategy and the get-share-info flag can
 * still be changed on the model itself afterward. Channel-specific extras (hash tags, mini app,
 * anchor) sit beside the common text, image, link and video fields.
 */
package com.bytedance.ttgame.module.share.api.entity;

import android.graphics.Bitmap;

import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What the game shares: text, an image, a link or a video, the channel to share to and how.
 * The thumbnail of a link is its image, so both names read one field.
 */
public class TTShareModel {
    private String title;
    private String text;
    private String imageUrl;
    private Bitmap image;
    private String hiddenImageUrl;
    private String qrcodeImageUrl;
    private String targetUrl;
    private String videoUrl;
    private TTShareItemType shareType;
    /**
     * Defaults to ALL, which stays unless setShareContentType, or a setIsOnlyShare call given
     * true, replaces it.
     */
    private TTShareContentType shareContentType = TTShareContentType.ALL;
    private String shareStrategy;
    private TTShareEventCallback eventCallBack;
    private String panelId;
    private String resourceId;
    private JSONObject requestData;
    private boolean disableGetShareInfo;
    private boolean forceUpdate;
    private String extraParams;
    private ArrayList<String> hashTag;
    private TTDYMicroAppInfo dyMicroAppInfo;
    private TTDYAnchorAppInfo dyAnchorAppInfo;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return imageUrl;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getHiddenImageUrl() {
        return hiddenImageUrl;
    }

    public String getQrcodeImageUrl() {
        return qrcodeImageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public TTShareItemType getShareType() {
        return shareType;
    }

    public TTShareContentType getShareContentType() {
        return shareContentType;
    }

    public String getShareStrategy() {
        return shareStrategy;
    }

    public void setShareStrategy(String shareStrategy) {
        this.shareStrategy = shareStrategy;
    }

    public TTShareEventCallback getEventCallBack() {
        return eventCallBack;
    }

    public String getPanelId() {
        return panelId;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public boolean isDisableGetShareInfo() {
        return disableGetShareInfo;
    }

    /**
     * The Builder offers no setter for this flag; it starts false and is set on the model.
     */
    public void setIsDisableGetShareInfo(boolean disableGetShareInfo) {
        this.disableGetShareInfo = disableGetShareInfo;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public ArrayList<String> getHashTag() {
        return hashTag;
    }

    public TTDYMicroAppInfo getDyMicroAppInfo() {
        return dyMicroAppInfo;
    }

    public TTDYAnchorAppInfo getDyAnchorAppInfo() {
        return dyAnchorAppInfo;
    }

    public static class Builder {
        /**
         * The one instance every setter writes into and build() returns; a separate share needs a
         * new Builder.
         */
        private final TTShareModel model = new TTShareModel();

        public Builder setTitle(String title) {
            model.title = title;
            return this;
        }

        public Builder setText(String text) {
            model.text = text;
            return this;
        }

        /**
         * Writes the same field as setThumbnailUrl, so whichever runs last wins:
         * setImageUrl(a).setThumbnailUrl(b) leaves getImageUrl and getThumbnailUrl both returning
         * b.
         */
        public Builder setImageUrl(String imageUrl) {
            model.imageUrl = imageUrl;
            return this;
        }

        public Builder setThumbnailUrl(String thumbnailUrl) {
            model.imageUrl = thumbnailUrl;
            return this;
        }

        public Builder setImage(Bitmap image) {
            model.image = image;
            return this;
        }

        public Builder setHiddenImageUrl(String hiddenImageUrl) {
            model.hiddenImageUrl = hiddenImageUrl;
            return this;
        }

        public Builder setQrcodeImageUrl(String qrcodeImageUrl) {
            model.qrcodeImageUrl = qrcodeImageUrl;
            return this;
        }

        /**
         * The link is stored in targetUrl and read back through getTargetUrl.
         */
        public Builder setLinkUrl(String linkUrl) {
            model.targetUrl = linkUrl;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            model.videoUrl = videoUrl;
            return this;
        }

        public Builder setShareType(TTShareItemType shareType) {
            model.shareType = shareType;
            return this;
        }

        /**
         * Sets the type outright, including back to ALL, which the setIsOnlyShare calls cannot do.
         */
        public Builder setShareContentType(TTShareContentType shareContentType) {
            model.shareContentType = shareContentType;
            return this;
        }

        /**
         * True sets the content type to TEXT. False returns the builder unchanged rather than
         * resetting to ALL. The four setIsOnlyShare calls overwrite one field, so
         * setIsOnlyShareText(true).setIsOnlyShareImage(true) ends as IMAGE.
         */
        public Builder setIsOnlyShareText(boolean only) {
            return only ? setShareContentType(TTShareContentType.TEXT) : this;
        }

        public Builder setIsOnlyShareImage(boolean only) {
            return only ? setShareContentType(TTShareContentType.IMAGE) : this;
        }

        public Builder setIsOnlyShareH5(boolean only) {
            return only ? setShareContentType(TTShareContentType.H5) : this;
        }

        public Builder setIsOnlyShareVideo(boolean only) {
            return only ? setShareContentType(TTShareContentType.VIDEO) : this;
        }

        public Builder setShareStrategy(String shareStrategy) {
            model.shareStrategy = shareStrategy;
            return this;
        }

        public Builder setEventCallBack(TTShareEventCallback eventCallBack) {
            model.eventCallBack = eventCallBack;
            return this;
        }

        public Builder setExtraParams(String extraParams) {
            model.extraParams = extraParams;
            return this;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show in the model.
         */
        public Builder setHashTag(ArrayList<String> hashTag) {
            model.hashTag = hashTag;
            return this;
        }

        public Builder setTTDYMicroAppInfo(TTDYMicroAppInfo info) {
            model.dyMicroAppInfo = info;
            return this;
        }

        public Builder setTTDYAnchorAppInfo(TTDYAnchorAppInfo info) {
            model.dyAnchorAppInfo = info;
            return this;
        }

        /**
         * Returns the builder's own model, not a copy: calling build() twice gives the same
         * object, and builder calls made afterward keep changing the model already handed out.
         */
        public TTShareModel build() {
            return model;
        }
    }
}
