/*
 * Asks the messaging server for a media upload token and passes the response body to the callback
 * as a GetUploadTokenResult. requestUploadToken sends a fixed request with vsdk_version "v4".
 * execute treats the reply as a success only when the body is present and the packet status
 * reports success, and it reports a tracking event either way.
 */
package optional.im;

import com.bytedance.im.core.proto.GetUploadTokenRequestBody;
import com.bytedance.im.core.proto.GetUploadTokenResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public class GetUploadTokenHandler extends BaseImTask<GetUploadTokenResult> {

    public GetUploadTokenHandler() {
        super(IMCMD.GET_MEDIA_UPLOAD_TOKEN.getValue());
    }

    public GetUploadTokenHandler(ResultCallback2<GetUploadTokenResult> callback) {
        super(IMCMD.GET_MEDIA_UPLOAD_TOKEN.getValue(), callback);
    }

    public void requestUploadToken(int taskId) {
        GetUploadTokenRequestBody body =
            new GetUploadTokenRequestBody.Builder()
                .vsdk_version("v4")
                .build();
        RequestBody requestBody = new RequestBody.Builder()
            .get_upload_token_body(body)
            .build();
        send(taskId, requestBody, null);
    }

    @Override
    protected void execute(ImPacket packet, Runnable afterExeCustom) {
        boolean success = isSuccess(packet) && packet.isResponseSuccess();
        if (success) {
            GetUploadTokenResponseBody responseBody = packet.getResponse().body.get_upload_token_body;
            onSuccess(new GetUploadTokenResult(responseBody));
        } else {
            fail(packet);
        }
        ImEventTracker.from(packet, success).report();
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        // Every level down to get_upload_token_body must be non-null; the response status is
        // checked separately in execute.
        return packet != null && packet.getResponse() != null
            && packet.getResponse().body != null && packet.getResponse().body.get_upload_token_body != null;
    }
}
