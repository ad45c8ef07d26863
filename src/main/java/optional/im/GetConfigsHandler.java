/*
 * Requests configuration from the server with an empty body, hands the returned configs to
 * ConfigManager.update and completes with null. execute needs both a successful response and a
 * present get_configs_body, otherwise the packet goes to fail. The task is marked retryable.
 */
package optional.im;

import com.bytedance.im.core.proto.GetConfigsRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public class GetConfigsHandler extends BaseImTask<Void> {

    public GetConfigsHandler() {
        super(IMCMD.GET_CONFIGS.getValue());
    }

    public GetConfigsHandler(ResultCallback2<Void> callback) {
        super(IMCMD.GET_CONFIGS.getValue(), callback);
    }

    @Override
    protected void execute(final ImPacket p, final Runnable r) {
        // Both checks must pass before the configs field is read, because isSuccess is what
        // guarantees the body chain is non-null.
        if (p.isResponseSuccess() && isSuccess(p)) {
            ConfigManager.update(p.getResponse().body.get_configs_body.configs);
            onSuccess(null);
        } else {
            fail(p);
        }
    }

    @Override
    protected boolean isRetryable() {
        return true;
    }

    @Override
    protected boolean isSuccess(ImPacket p) {
        return p != null && p.getResponse() != null && p.getResponse().body != null && p.getResponse().body.get_configs_body != null;
    }

    public void sendGetConfigs() {
        GetConfigsRequestBody body = new GetConfigsRequestBody.Builder().build();
        RequestBody requestBody = new RequestBody.Builder().get_configs_body(body).build();
        // Unlike the other handlers, no sdkId is passed; the single-argument send overload is
        // used.
        send(requestBody);
    }
}
