/*
 * Gson model of a token reply: message, code, and a data object with domain, auth and user key.
 * isSuccess() requires code 0 and the message "success" in any letter case; toString prints data
 * through its default toString.
 */
package app.optional.voice;

import com.google.gson.annotations.SerializedName;

public class VoiceTokenResponse {

    @SerializedName("message")
    public String message;

    @SerializedName("code")
    public int code;

    @SerializedName("data")
    public TokenData data;

    @Override
    public String toString() {
        return "VoiceTokenResponse{" +
                "message='" + message + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    public boolean isSuccess() {
        return code == 0 && "success".equalsIgnoreCase(message);
    }

    public static class TokenData {

        @SerializedName("domain")
        public String domain;

        @SerializedName("auth")
        public String auth;

        @SerializedName("user_key")
        public String userKey;
    }
}
