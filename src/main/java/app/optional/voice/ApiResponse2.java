/*
 * Holds a reply mapped by Gson, with an integer code, a message and a string payload, and maps
 * that code onto a small error-type number.
 */
package app.optional.voice;

import com.google.gson.annotations.SerializedName;

public class ApiResponse2 {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public String data;

    /**
     * @return 由返回码得出的错误类型
     */
    public int errorType() {
        switch (code) {
            case 0:
                return 0;
            case -5000:
                return 5;
            case -1107:
                return 7;
            case -1501:
                return 4;
            case -1103:
                return 3;
            case -1001:
                return 1;
            case -1000:
                return 2;
            // Any code not listed above falls here and yields 6, including positive codes.
            default:
                return 6;
        }
    }
}
