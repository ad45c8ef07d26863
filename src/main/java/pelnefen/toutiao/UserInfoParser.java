/*
 * Contract for building a UserProfile subtype from one or two JSON objects.
 */
package pelnefen.toutiao;

import org.json.JSONObject;

public interface UserInfoParser<T extends UserProfile> {
    T parseUserInfo(JSONObject jSONObject) throws Exception;

    T parseUserInfo(JSONObject jSONObject, JSONObject jSONObject2) throws Exception;
}
