/*
 * Gson-mapped body of the settings reply: a message that counts as success when it equals
 * "success" ignoring case (a null message counts as failure), plus data holding the settings and
 * vid_info maps.
 */
package app.main;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AbTestSettingsResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ResponseData data;

    public boolean isSuccess() {
        return "success".equalsIgnoreCase(this.message);
    }

    public static class ResponseData {

        @SerializedName("settings")
        public Map<String, Object> settings;

        @SerializedName("vid_info")
        public Map<String, Object> vidInfo;

    }
}
