/*
 * Holds what ShareManager.share reads for a direct share. The builder writes package-private
 * fields into one request, and build hands back that same object. Among these fields, a given
 * shareInfo or disableGetShareInfo decides whether the server is asked before the content reaches
 * its channel.
 */
package app.main;

import android.app.Activity;

import org.json.JSONObject;

/** A direct share: the content, the panel and resource it belongs to, and whether to ask the server first. */
public class ShareRequest {
    /**
     * Becomes the top activity and the context that shareTo gives to the channel's handler.
     */
    Activity activity;
    JSONObject requestData;
    String panelId;
    String resourceId;
    /**
     * Without content, share returns at once and no listener hears of it.
     */
    ShareContent shareContent;
    /**
     * With this set and no shareInfo, the server is skipped and the event listener's
     * interceptChannel receives null share info.
     */
    boolean disableGetShareInfo;
    /**
     * A non-null value skips the server request and is used as the share info as it stands.
     */
    JSONObject shareInfo;
    boolean forceUpdate;
    /**
     * Its interceptChannel returning true stops the share before shareTo. Results go instead to
     * the content's own listener.
     */
    ShareEventListener eventListener;

    public static class ShareRequestBuilder {
        private final ShareRequest request = new ShareRequest();

        public ShareRequestBuilder(Activity activity) {
            request.activity = activity;
        }

        public ShareRequestBuilder setRequestData(JSONObject requestData) {
            request.requestData = requestData;
            return this;
        }

        public ShareRequestBuilder setPanelId(String panelId) {
            request.panelId = panelId;
            return this;
        }

        public ShareRequestBuilder setResourceId(String resourceId) {
            request.resourceId = resourceId;
            return this;
        }

        public ShareRequestBuilder setShareContent(ShareContent shareContent) {
            request.shareContent = shareContent;
            return this;
        }

        public ShareRequestBuilder setDisableGetShareInfo(boolean disable) {
            request.disableGetShareInfo = disable;
            return this;
        }

        public ShareRequestBuilder setShareInfo(JSONObject shareInfo) {
            request.shareInfo = shareInfo;
            return this;
        }

        public ShareRequestBuilder setForceUpdate(boolean forceUpdate) {
            request.forceUpdate = forceUpdate;
            return this;
        }

        public ShareRequestBuilder setEventListener(ShareEventListener eventListener) {
            request.eventListener = eventListener;
            return this;
        }

        public ShareRequest build() {
            return request;
        }
    }
}
