/*
 * Gson model for a reply whose message text signals success and whose data holds settings and
 * vid_info as loose maps.
 */
package app.optional.voice;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class VoiceResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public Data2 data;

    public boolean isSuccess() {
        // A null message gives false.
        return "success".equalsIgnoreCase(message);
    }

    public static class Data2 {

        @SerializedName("settings")
        public Map<String, Object> settings;

        @SerializedName("vid_info")
        public Map<String, Object> vidInfo;
    }
}
