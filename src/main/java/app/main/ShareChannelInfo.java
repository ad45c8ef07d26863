package app.main;

import org.json.JSONObject;

/** The channel a share goes to and the share info the server gave for it (null when not asked). */
public class ShareChannelInfo {
    public final SharePlatformType platformType;
    public final JSONObject shareInfo;

    public ShareChannelInfo(SharePlatformType platformType, JSONObject shareInfo) {
        this.platformType = platformType;
        this.shareInfo = shareInfo;
    }
}
