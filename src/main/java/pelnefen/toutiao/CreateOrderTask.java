/*
 * Sends one order-creation request and turns the answer into the callback's success or failure.
 * Cancel only drops the callback, so a late answer is ignored; the request itself is not stopped.
 */
package pelnefen.toutiao;

import com.bytedance.android.pipopay.impl.net.entity.CreateOrderResponseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay platform's order for a game server order: POST /pipo/trade/v1 with the signed order
 * (merchant_id, timestamp, sign, biz_content). Failures are 202 with the HTTP status or 2021.
 */
public class CreateOrderTask implements PipoApi {
    private final PayRequest request;
    private UploadCallback<CreateOrderResponseEntity> callback;

    public CreateOrderTask(PayRequest request, UploadCallback<CreateOrderResponseEntity> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // The puts go into a copy, so the map from getPayRequestParams is left as it was; the four
        // signed fields overwrite any entries with the same names.
        Map<String, String> params = new HashMap<>(request.getPayRequestParams());
        params.put("merchant_id", request.getMerchantId());
        params.put("timestamp", String.valueOf(request.getTimestamp()));
        params.put("sign", request.getSign());
        params.put("biz_content", request.getBizContent());
        HttpFacade.post(PipoApi.getTradeUrl(), params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                CreateOrderResponseEntity entity = JsonUtils2.deserialize(json, CreateOrderResponseEntity.class);
                // Reads the callback once into a local, so a cancel between the null check and the
                // call cannot cause a null dereference.
                UploadCallback<CreateOrderResponseEntity> cb = callback;
                if (cb == null) {
                    return;
                }
                // A body that fails to parse (null entity), or whose isSuccess is false, counts as
                // a failure with the server-response detail code. The message carries the raw body
                // when parsing failed, else the entity's message.
                if (entity != null && entity.isSuccess()) {
                    cb.onSuccess(entity);
                } else {
                    cb.onFailed(PipoResult.PayResultCodes.PAY_RESULT_CREATE_ORDER_ERROR,
                            PipoResult.DetailResultCodes.DETAIL_SERVER_RESPONSE_ERROR,
                            "create order failed, message is: " + (entity == null ? json : entity.message));
                }
            }

            @Override
            public void onFailed(int statusCode, String errString) {
                UploadCallback<CreateOrderResponseEntity> cb = callback;
                if (cb != null) {
                    // On a transport failure the HTTP status, or -1 without one, becomes the
                    // detail code.
                    cb.onFailed(PipoResult.PayResultCodes.PAY_RESULT_CREATE_ORDER_ERROR, statusCode,
                            "create order service doesn't response. code:" + statusCode + ", error:" + errString);
                }
            }
        });
    }

    @Override
    public void cancel() {
        callback = null;
    }
}
