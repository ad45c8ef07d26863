/*
 * Collects a receipt upload's fields through chained setters and turns them into the biz_content
 * object in toJson. Each field stays null, or false for subscription, until it is set. Keys whose
 * value is still null are dropped when toJson builds the object.
 */
package pelnefen.toutiao;

import org.json.JSONException;
import org.json.JSONObject;

/** What a receipt upload sends in its biz_content; the setters chain. */
public class UploadParams {
    private String orderId;
    private String productId;
    private String userId;
    private String token;
    private String channelOrderId;
    /**
     * A decimal string, for example "0.99" for 990000 micros, as the pay state builds it.
     */
    private String amountValue;
    private String currency;
    /**
     * Kept apart from the JSON: toJson never writes it, and callers read it through
     * isSubscription.
     */
    private boolean subscription;

    /**
     * Each setter returns this so calls can chain; a later call overwrites the earlier value.
     */
    public UploadParams setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public UploadParams setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public UploadParams setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public UploadParams setToken(String token) {
        this.token = token;
        return this;
    }

    public UploadParams setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
        return this;
    }

    public UploadParams setAmountValue(String amountValue) {
        this.amountValue = amountValue;
        return this;
    }

    public UploadParams setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public UploadParams setSubscription(boolean subscription) {
        this.subscription = subscription;
        return this;
    }

    public boolean isSubscription() {
        return subscription;
    }

    /** The biz_content: order_id, product_id, user_id, token (the purchase JSON), channel_order_id, amount_value, currency. */
    public JSONObject toJson() throws JSONException {
        // JSONObject.put removes a key whose value is null, so unset fields are left out of the
        // object rather than sent as null.
        JSONObject json = new JSONObject();
        json.put("order_id", orderId);
        json.put("product_id", productId);
        json.put("user_id", userId);
        json.put("token", token);
        json.put("channel_order_id", channelOrderId);
        json.put("amount_value", amountValue);
        json.put("currency", currency);
        return json;
    }
}
