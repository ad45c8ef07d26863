/*
 * Gson model of a voice URL reply with a main and a backup URL; isSuccess() needs code 0 and a
 * case-insensitive "success" message.
 */
package app.optional.voice;

import com.google.gson.annotations.SerializedName;

public class VoiceUrlResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public UrlData data;

    public boolean isSuccess() {
        return code == 0 && "success".equalsIgnoreCase(message);
    }

    public static class UrlData {
        @SerializedName("main_url")
        public String mainUrl;

        @SerializedName("backup_url")
        public String backupUrl;
    }

}
