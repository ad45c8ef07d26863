/*
 * Sends token info to the server and reports the outcome through an UploadCallback. execute
 * validates the token info and builds the form parameters with its JSON as biz_content, and
 * requestUploadToken posts them through HttpFacade to the receipt or subscription endpoint chosen
 * by isSubscription. Response parsing runs in the HttpCallback, on whichever thread the installed
 * HttpClient uses, and cancel only stops the callback from being notified.
 */
package pelnefen.toutiao;

import com.bytedance.android.pipopay.impl.net.entity.ResponseEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenUploadTask implements PipoApi {
    private UploadCallback<ResponseEntity> callback;
    private UploadParams tokenInfo;
    private String merchantId;

    public TokenUploadTask(String merchantId, UploadParams tokenInfo, UploadCallback<ResponseEntity> callback) {
        this.merchantId = merchantId;
        this.tokenInfo = tokenInfo;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // A null token info fails fast with codes 205 and 2051 and sends no request.
        if (this.tokenInfo == null) {
            if (this.callback != null) {
                this.callback.onFailed(205, 2051,
                        "upload token failed because tokeninfo is empty.");
            }
            return;
        }
        JSONObject pipoMap = null;
        try {
            pipoMap = this.tokenInfo.toJson();
            if (this.tokenInfo.isSubscription()) {
                // Only subscription uploads carry MerchantID inside biz_content; both kinds carry
                // merchant_id as a form field.
                pipoMap.put("MerchantID", merchantId);
            }
        } catch (JSONException e) {
            // If toJson throws, pipoMap stays null and the request is still sent without
            // biz_content.
            PipoLogger.d("{PipoPay}", "mTokenInfo.toJsonString error:" + e.getLocalizedMessage());
        }

        Map<String, String> param = new HashMap<>();
        param.put("timestamp", TimeUtils.getCurrentTimes());
        param.put("merchant_id", merchantId);
        param.put("method", this.tokenInfo.isSubscription() ? "pipo.subscription.uploadToken" : "pipo.receipt.check");
        if (pipoMap != null) {
            param.put("biz_content", pipoMap.toString());
        }
        requestUploadToken(param, this.tokenInfo.isSubscription());
    }

    private void requestUploadToken(Map<String, String> param, boolean isSub) {
        StringBuilder sb = new StringBuilder();
        sb.append("Upload token param:");
        Set<Map.Entry<String, String>> entries = param.entrySet();
        for (Map.Entry<String, String> item : entries) {
            sb.append(item.getKey()).append("---->")
                    .append(item.getValue()).append("\n");
        }
        PipoLogger.d("{PipoPay}", sb.toString());
        HttpFacade.post(isSub ? PipoApi.getSubscriptionUploadTokenUrl() : PipoApi.getUploadTokenUrl(), param, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                String errString;
                ResponseEntity res = JsonUtils2.deserialize(json, ResponseEntity.class);
                // Success needs both a parseable body and isSuccess; anything else, including
                // unparseable JSON, is reported as 205 with sub-code 2021.
                if (res != null && res.isSuccess()) {
                    errString = "upload token service response success.";
                    PipoLogger.i("{PipoPay}", errString);
                    if (TokenUploadTask.this.callback != null) {
                        TokenUploadTask.this.callback.onSuccess(res);
                    }
                } else {
                    errString = "upload token service response failed, message is: " + (res == null ? "" : res.message);
                    PipoLogger.i("{PipoPay}", errString);
                    notifyFailed(205, 2021, errString);
                }
            }

            @Override
            public void onFailed(int statusCode, String errString) {
                String msg = "upload token service doesn't response. code:" + statusCode + ", eror:" + errString;
                PipoLogger.i("{PipoPay}", msg);
                // The transport status is passed on as the sub-code, e.g. -1 from
                // UrlConnectionHttpClient on an I/O error.
                notifyFailed(205, statusCode, msg);
            }

            private void notifyFailed(int errCode, int subErrCode, String msg) {
                if (TokenUploadTask.this.callback != null) {
                    TokenUploadTask.this.callback.onFailed(errCode, subErrCode, msg);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // The HTTP request keeps running; its result is dropped because every notify path checks
        // callback for null.
        this.callback = null;
    }
}
