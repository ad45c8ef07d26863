package pelnefen.toutiao;

import org.json.JSONObject;

/** The passport user with the names and avatar that the CN build shows. */
public class CnUserProfile extends UserProfile {
    public String screenName;

    public CnUserProfile(JSONObject rawData) {
        super(rawData);
        // optString gives an empty string, not null, when the key is missing; the getters below do
        // the same.
        screenName = rawData.optString("screen_name");
    }

    public String getUserName() {
        return getRawData().optString("name");
    }

    public String getAvatarUrl() {
        return getRawData().optString("avatar_url");
    }
}
