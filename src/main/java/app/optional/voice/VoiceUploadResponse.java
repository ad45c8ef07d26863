/*
 * Gson model of an upload reply whose data carries the voice id under voice_id. isSuccess() needs
 * code 0 and a message equal to "success" ignoring case, so a null message fails.
 */
package app.optional.voice;

import com.google.gson.annotations.SerializedName;

public class VoiceUploadResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public UploadData data;

    @Override
    public String toString() {
        return "VoiceUploadResponse{" +
                "message='" + message + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    public boolean isSuccess() {
        return code == 0 && "success".equalsIgnoreCase(message);
    }

    public static class UploadData {
        @SerializedName("voice_id")
        public String voiceId;
    }
}
