package pelnefen.toutiao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The passport user of an answer's data: its id and the platform accounts bound to it.
 */
public class UserProfile {
    private final JSONObject rawData;

    public UserProfile(JSONObject rawData) {
        this.rawData = rawData;
    }

    public long getUserId() {
        // Gives 0 when the data has no user id.
        return rawData.optLong("user_id");
    }

    /** The bound platform accounts by platform name ("connects"). */
    public Map<String, BindAccountInfo> getBindMap() {
        Map<String, BindAccountInfo> binds = new HashMap<>();
        JSONArray connects = rawData.optJSONArray("connects");
        // A missing "connects" gives an empty map. Two entries with the same platform keep only
        // the later one.
        for (int i = 0; connects != null && i < connects.length(); i++) {
            JSONObject connect = connects.optJSONObject(i);
            BindAccountInfo info = new BindAccountInfo();
            info.mName = connect.optString("platform");
            info.mNickname = connect.optString("platform_screen_name");
            info.mPlatformUid = connect.optString("platform_uid");
            binds.put(info.mName, info);
        }
        return binds;
    }

    public JSONObject getRawData() {
        return rawData;
    }
}
