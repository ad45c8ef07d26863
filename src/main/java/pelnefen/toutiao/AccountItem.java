/*
 * Wraps a Google Play Billing Purchase. It keeps the original JSON and signature, parses the JSON
 * once in the constructor, and answers each field getter from that parsed object, with defaults
 * for missing keys. The caller supplies the subscription flag; it is not read from the JSON.
 */
package pelnefen.toutiao;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountItem {
    private final String originalJson;
    private final String signature;

    // 是内部自使用的成员不对外暴露
    private boolean subscription = false;
    /**
     * Stays null if the original JSON cannot be parsed; the getters read it without a null check.
     */
    private JSONObject parsedJson = null;

    private AccountItem(String purchaseOriginalJson, String signature) {
        this.originalJson = purchaseOriginalJson;
        this.signature = signature;
        try {
            this.parsedJson = new JSONObject(this.originalJson);
        } catch (JSONException e) {
            PipoLogger.e("{PipoPay}", "PaySkuDetails: mOriginalJson parse json error:" + originalJson);
        }
    }

    /**
     * Chains to the private constructor so the JSON is parsed before the flag is set; the private
     * constructor alone would leave subscription false.
     */
    public AccountItem(Purchase purchase, boolean subscription) {
        this(purchase.getOriginalJson(), purchase.getSignature());
        this.subscription = subscription;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public String getOrderId() {
        return this.parsedJson.optString("orderId");
    }

    public String getPackageName() {
        return this.parsedJson.optString("packageName");
    }

    public String getSku() {
        return this.parsedJson.optString("productId");
    }

    public long getPurchaseTime() {
        return this.parsedJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        // Prefers the "token" key and falls back to "purchaseToken"; if neither key exists, the
        // result is the empty string.
        return this.parsedJson.optString("token", this.parsedJson.optString("purchaseToken"));
    }

    public String getDeveloperPayload() {
        return this.parsedJson.optString("developerPayload");
    }

    /**
     * 返回 PurchaseState.PENDING 或 PurchaseState.PURCHASED
     */
    public int getPurchaseState() {
        // 原始 JSON 中 purchaseState 为 4 时表示等待中
        if (parsedJson.optInt("purchaseState", PurchaseState.PURCHASED) != 4) {
            return PurchaseState.PURCHASED;
        }
        return PurchaseState.PENDING;
    }

    /**
     * true : 标识已确认(消耗 或 确认)
     * false : 标识未确认(消耗 或 确认)
     */
    public boolean isAcknowledged() {
        // A missing key is treated as already acknowledged, so callers will not try to acknowledge
        // or consume it again.
        return this.parsedJson.optBoolean("acknowledged", true);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AccountItem)) {
            return false;
        }
        AccountItem other = (AccountItem) object;
        // Two wrappers of the same purchase data compare equal; the subscription flag takes no
        // part in equality.
        return TextUtils.equals(originalJson, other.getOriginalJson())
            && TextUtils.equals(signature, other.getSignature());
    }

    @Override
    public int hashCode() {
        // Uses only the JSON; objects that are equal under equals share the same JSON, so they
        // also share a hash.
        return originalJson.hashCode();
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseState {
        /**
         * 为初始化状态，表示没有明确的状态
         */
        int UNSPECIFIED_STATE = 0;

        /**
         * 已支付状态
         */
        int PURCHASED = 1;

        /**
         * 交易处理中的等待状态
         */
        int PENDING = 2;
    }
}
