/*
 * Reports an action's outcome, with extra data as either a Bundle or a JSONObject; result code 0
 * means success. addInterceptor returns the uploader, so registrations can be chained.
 */
package pelnefen.toutiao;

import android.os.Bundle;

import org.json.JSONObject;

public interface ActionUploader {
    int RESULT_SUCCESS = 0;

    void uploadAction(String action, int resultCode, String message, Bundle bundle);
    void uploadAction(String action, int resultCode, String message, JSONObject data);
    ActionUploader addInterceptor(ErrorListener listener);
}
