/*
 * Builds a POST request to the cancel-do passport URL and turns its outcome into a
 * RegisterResponse that is reported as an event. Results flow from buildResult into buildEvent,
 * and the generic onSendEvent casts and forwards to the typed overload.
 */
package pelnefen.toutiao;

import android.content.Context;

import org.json.JSONObject;

public class CancelDoTask extends BaseApiRequest {


    @Override
    protected ApiResult buildResult(boolean ret, ApiErrorInfo info) {
        return buildEvent(ret, info);
    }

    @Override
    public void onSendEvent(ApiResult event) {
        // The cast holds because buildResult only produces RegisterResponse objects; any other
        // ApiResult would throw ClassCastException.
        onSendEvent((RegisterResponse) event);
    }

    /**
     * Private, so instances come only from cancelDo.
     */
    private CancelDoTask(Context context, HttpRequestInfo requestInfo,
                         ApiCallback callback) {
        super(context, requestInfo, callback);
    }

    /**
     * @param isLogin sent as the "type" parameter: "1" when true, "0" when false
     */

    public static CancelDoTask cancelDo(Context context,  final boolean isLogin, final ApiCallback callback) {
        HttpRequestInfo requestInfo = new HttpRequestInfo.RequestBuilder().
                url(PassportUrls.instance.getCancelDo())
                .parameter("type",isLogin?"1":"0")
                .post();

        return new CancelDoTask(context, requestInfo, callback);
    }


    protected RegisterResponse buildEvent(boolean ret, ApiErrorInfo info) {
        RegisterResponse event = new RegisterResponse(ret, 10008);
        // info is read only on failure; on success errno and errorMsg keep whatever the
        // constructor set.
        if (!ret) {
            event.errno = info.mError;
            event.errorMsg = info.mErrorMsg;
        }

        return event;
    }

    public void onSendEvent(RegisterResponse event) {
        EventReporter.onEvent("passport_cancel_do", null, null, event, apiObj);
    }

    /**
     * Neither hook copies fields from the response JSON into the result.
     */
    @Override
    protected void appendExtraJson(JSONObject jsonSrc, JSONObject jsonDst) {
    }

    @Override
    protected void appendExtraJsonStrict(JSONObject jsonSrc, JSONObject jsonDst) throws Exception {

    }

}
