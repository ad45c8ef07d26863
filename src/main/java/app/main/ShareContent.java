/*
 * Carries one share's data: the title and text, an image as a URL or a bitmap, the links, the
 * content kind, channel extras, the target platform, the strategy, and the listener that receives
 * results. Instances come from Builder, which writes the fields directly and returns the one
 * object it made. After building, setters can still change several fields, but contentType, extra
 * and eventListener have no setter here, so only the builder sets them.
 */
package app.main;

import android.graphics.Bitmap;

/** The content of one share inside the share SDK, with the platform, strategy and listener. */
public class ShareContent {
    private String title;
    private String text;
    private String imageUrl;
    /**
     * The bitmap is stored as the reference passed in; later changes to that bitmap show up in the
     * content.
     */
    private Bitmap image;
    private String hiddenImageUrl;
    private String qrcodeImageUrl;
    private String targetUrl;
    private String videoUrl;
    /**
     * Stays ALL unless the builder sets it; ShareHandler.doShare takes the image path only when it
     * is IMAGE.
     */
    private ShareContentType contentType = ShareContentType.ALL;
    private ShareExtra extra;
    /**
     * Copied into every ShareError that notifyResult builds, so change it before a result is
     * reported for the result to carry the new platform.
     */
    private SharePlatformType platformType;
    private ShareStrategy strategy;
    /**
     * Can only be set through Builder.setEventListener; while it is null, results are dropped.
     */
    private ShareCallback eventListener;
    private TokenShareInfo tokenShareInfo;
    private TokenShareInfo imageTokenShareInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public TokenShareInfo getTokenShareInfo() {
        return tokenShareInfo;
    }

    public TokenShareInfo getImageTokenShareInfo() {
        return imageTokenShareInfo;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getHiddenImageUrl() {
        return hiddenImageUrl;
    }

    public void setHiddenImageUrl(String hiddenImageUrl) {
        this.hiddenImageUrl = hiddenImageUrl;
    }

    public String getQrcodeImageUrl() {
        return qrcodeImageUrl;
    }

    public void setQrcodeImageUrl(String qrcodeImageUrl) {
        this.qrcodeImageUrl = qrcodeImageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public ShareContentType getContentType() {
        return contentType;
    }

    public ShareExtra getExtra() {
        return extra;
    }

    public SharePlatformType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(SharePlatformType platformType) {
        this.platformType = platformType;
    }

    public ShareStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(ShareStrategy strategy) {
        this.strategy = strategy;
    }

    public ShareCallback getEventListener() {
        return eventListener;
    }

    /** Reports the share's result to its listener. */
    public void notifyResult(int errorCode, String errorMsg) {
        // With no listener, the result is dropped without any error.
        if (eventListener != null) {
            // Example: notifyResult(10000, null) gives a ShareError whose errorCode is 10000
            // (SUCCESS), which carries the current platformType and a null errorMsg, and whose
            // detailErrorCode stays 0.
            ShareError error = new ShareError(errorCode, platformType);
            error.errorMsg = errorMsg;
            eventListener.onShareResult(error);
        }
    }

    public static class Builder {
        /**
         * Every builder method writes to this one instance, so build returns the same object each
         * time, and builder calls made after build change content that was already handed out.
         */
        private final ShareContent content = new ShareContent();

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setText(String text) {
            content.text = text;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            content.imageUrl = imageUrl;
            return this;
        }

        public Builder setImage(Bitmap image) {
            content.image = image;
            return this;
        }

        public Builder setHiddenImageUrl(String hiddenImageUrl) {
            content.hiddenImageUrl = hiddenImageUrl;
            return this;
        }

        public Builder setQrcodeImageUrl(String qrcodeImageUrl) {
            content.qrcodeImageUrl = qrcodeImageUrl;
            return this;
        }

        public Builder setTargetUrl(String targetUrl) {
            content.targetUrl = targetUrl;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            content.videoUrl = videoUrl;
            return this;
        }

        public Builder setContentType(ShareContentType contentType) {
            content.contentType = contentType;
            return this;
        }

        /**
         * Has the same effect as setContentType.
         */
        public Builder setContentKind(ShareContentType contentKind) {
            return setContentType(contentKind);
        }

        public Builder setExtra(ShareExtra extra) {
            content.extra = extra;
            return this;
        }

        public Builder setPlatformType(SharePlatformType platformType) {
            content.platformType = platformType;
            return this;
        }

        public Builder setStrategy(ShareStrategy strategy) {
            content.strategy = strategy;
            return this;
        }

        public Builder setEventListener(ShareCallback eventListener) {
            content.eventListener = eventListener;
            return this;
        }

        /**
         * Nothing is checked or copied; any field the builder did not set keeps its default.
         */
        public ShareContent build() {
            return content;
        }
    }
}
