package pelnefen.toutiao;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase's payload, which ties a Play purchase to its pay platform order. Billing 4 keeps
 * it in the obfuscated account id (64 characters at most): "merchantId|orderId", empty when it
 * does not fit. The user is the one logged in when the purchase is picked up again.
 */
public class PayloadGenerator {
    private static final int MAX_LENGTH = 64;

    /**
     * The userId is not put in the payload. With merchantId "m1" and orderId "o9" the payload is
     * "m1|o9". A 30-character merchant id and a 34-character order id make 65 characters, so the
     * result is "".
     */
    public static String generatePayload(String orderId, String merchantId, String userId) {
        String payload = merchantId + "|" + orderId;
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(merchantId) || payload.length() > MAX_LENGTH) {
            return "";
        }
        return payload;
    }

    /** The order id a purchase was made for, empty for a purchase not tied to an order (a reward). */
    public static String orderIdOf(AccountItem purchase) {
        String payload = payloadOf(purchase);
        // When the payload has no '|', indexOf gives -1 and the whole payload is returned. An
        // empty payload gives "".
        return payload.substring(payload.indexOf('|') + 1);
    }

    public static String merchantIdOf(AccountItem purchase) {
        String payload = payloadOf(purchase);
        // No '|' means no merchant, so this returns "".
        return payload.indexOf('|') < 0 ? "" : payload.substring(0, payload.indexOf('|'));
    }

    private static String payloadOf(AccountItem purchase) {
        try {
            // An unparsable purchase JSON, or one without the field, gives "".
            return new JSONObject(purchase.getOriginalJson()).optString("obfuscatedAccountId");
        } catch (JSONException e) {
            return "";
        }
    }
}
