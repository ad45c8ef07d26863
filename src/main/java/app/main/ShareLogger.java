package app.main;

import org.json.JSONObject;

/** Logs a share that went to a channel. */
public class ShareLogger {
    /**
     * Called only after a handler took the share; a null platform leaves the channel out of the
     * log.
     */
    public static void log(ShareContent content) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel", SharePlatformType.getChannelName(content.getPlatformType()));
            params.put("content_type", String.valueOf(content.getContentType()));
        } catch (Exception ignored) {
            // strings always go in
        }
        ShareManager.getInstance().sendLog("share_sdk_share", params);
    }
}
