/*
 * Groups message codes, status strings and JSON key names as shared constants.
 */
package pelnefen.toutiao;

public class ResponseConstants {
    public static final int MSG_ERROR = 11;
    public static final int MSG_OK = 10;
    public static final String STATUS_ERROR = "error";
    public static final String STATUS_EXCEPTION = "exception";
    public static final String STATUS_SUCCESS = "success";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_DATA = "data";
}
