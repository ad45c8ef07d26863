/*
 * Mutable payment request holder whose setters return the same instance, so calls can be chained.
 * Plain fields hold the merchant, device, user, business content, signature and timestamp, and a
 * separate map collects extra parameters. Subscription starts as false. getPayRequestParams
 * returns the map field itself, so changes made through it show up in the request.
 */
package pelnefen.toutiao;

import java.util.Map;
import java.util.TreeMap;

public class PayRequest {
    private String merchantId;
    private String deviceId;
    private String bizContent;
    private String merchantUserId;
    private String sign;
    private long timestamp;
    private boolean subscription = false;
    /**
     * TreeMap keeps keys in ascending natural order, so iteration order does not depend on
     * insertion order; a null key throws NullPointerException.
     */
    private Map<String, String> requestParams = new TreeMap<>();

    public String getSign() {
        return sign;
    }

    public PayRequest setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public PayRequest setMerchantId(String merchantId) {
        this.merchantId = merchantId;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public PayRequest setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public PayRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getMerchantUserId() {
        return merchantUserId;
    }

    public PayRequest setMerchantUserId(String merchantUserId) {
        this.merchantUserId = merchantUserId;
        return this;
    }

    public String getBizContent() {
        return bizContent;
    }

    public PayRequest setBizContent(String bizContent) {
        this.bizContent = bizContent;
        return this;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public PayRequest setSubscription(boolean subscription) {
        this.subscription = subscription;
        return this;
    }

    public Map<String, String> getPayRequestParams() {
        return requestParams;
    }

    public PayRequest addRequestParam(String key, String value) {
        // Adding an existing key replaces its earlier value.
        requestParams.put(key, value);
        return this;
    }
}
