/*
 * Requests the login device list with a GET to the device-list path; the static factory builds it
 * because the constructor is private. On success, parseSuccess stores the raw JSON in a
 * RawDataResponse field. createResult returns that same object with success set, and on failure
 * with the error code and message from errorInfo. onSendEvent reports the outcome as
 * passport_login_device_list.
 */
package pelnefen.toutiao;

import android.content.Context;

import org.json.JSONObject;

public class LoginDevicesTask extends BaseApiRequest {
    private RawDataResponse response;

    @Override
    protected void parseError(JSONObject data, JSONObject rawData) {
    }

    @Override
    protected ApiResult createResult(boolean success, ApiErrorInfo errorInfo) {
        return buildResponse(success, errorInfo);
    }

    @Override
    public void onSendEvent(ApiResult result) {
        onSendEvent((RawDataResponse) result);
    }

    private LoginDevicesTask(Context context, HttpRequestInfo requestInfo, AbstractQrCodeTask loginEntityAdapter) {
        super(context, requestInfo, loginEntityAdapter);
    }

    public static LoginDevicesTask getLoginDevices(Context context, AbstractQrCodeTask loginEntityAdapter) {
        HttpRequestInfo requestInfo = new HttpRequestInfo.RequestBuilder().url(PassportUrls.Paths.getDeviceListPath()).get();
        return new LoginDevicesTask(context, requestInfo, loginEntityAdapter);
    }

    protected RawDataResponse buildResponse(boolean success, ApiErrorInfo info) {
        // Reuses the response stored by parseSuccess, or makes one with no raw data if none was
        // stored; info is read only when success is false.
        RawDataResponse rawDataResponse = this.response;
        if (rawDataResponse == null) {
            rawDataResponse = new RawDataResponse(success, 10015);
        } else {
            rawDataResponse.success = success;
        }
        if (!success) {
            rawDataResponse.error = info.mError;
            rawDataResponse.errorMsg = info.mErrorMsg;
        }
        return rawDataResponse;
    }

    @Override
    protected void parseSuccess(JSONObject data, JSONObject rawData) throws Exception {
        this.response = new RawDataResponse(true, 10015);
        this.response.rawData = rawData;
    }

    public void onSendEvent(RawDataResponse response) {
        EventReporter.onEvent("passport_login_device_list", null, null, response, this.profileInfo);
    }
}
