/*
 * Gson-mapped settings reply whose success is judged from the message text, with the settings and
 * vid_info maps nested under data.
 */
package app.main;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SettingsResponse {
    @SerializedName("data")
    public Payload data;

    @SerializedName("message")
    public String message;

    public boolean isSuccess() {
        // The match ignores case; a null message gives false.
        return "success".equalsIgnoreCase(message);
    }

    public static class Payload {
        @SerializedName("settings")
        public Map<String, Object> settings;

        @SerializedName("vid_info")
        public Map<String, Object> vidInfo;
    }
}
