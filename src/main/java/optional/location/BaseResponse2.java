/*
 * Gson-mapped error block carried inside server responses: a non-HTTP status code plus its
 * message, with a one-line toString for logs.
 */
package optional.location;

import com.google.gson.annotations.SerializedName;

public class BaseResponse2 {
    // 错误码（非HTTP错误码）
    @SerializedName("StatusCode")
    public int statusCode;
    // 错误说明
    @SerializedName("StatusMessage")
    public String statusMessage;

    @Override
    public String toString() {
        // The label reads BaseResp rather than the class name, and the message is printed before
        // the code.
        return "BaseResp{" +
                "statusMessage='" + statusMessage + '\'' +
                ", statusCode=" + statusCode +
                '}';
    }
}
