/*
 * Records each order whose server query is still open as a JSON string in private
 * SharedPreferences keyed by order id. QueryOrderPayState adds the record before it queries and
 * removes it when the query succeeds or the order reaches a final state, and PayService2 reads all
 * records back to query those orders again. Adding the same order id again overwrites its record.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The order queries still open, kept in SharedPreferences by order id, so that an order whose
 * query did not end is queried again as an extra purchase after a restart.
 */
public class QueryOrderParams {
    private static final String PREFS = "pipo_query_order_params";

    public final String productId;
    public final String orderId;
    public final String merchantId;
    public final String userId;
    public final boolean subscription;

    /**
     * Missing keys read as empty strings and a missing subscription flag as false, so a partial
     * record still loads.
     */
    private QueryOrderParams(JSONObject json) {
        productId = json.optString("product_id");
        orderId = json.optString("order_id");
        merchantId = json.optString("merchant_id");
        userId = json.optString("user_id");
        subscription = json.optBoolean("subscription");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void addQueryOrderParam(Context context, String productId, String orderId, String merchantId,
                                          String userId, boolean subscription) {
        JSONObject json = new JSONObject();
        try {
            json.put("product_id", productId).put("order_id", orderId).put("merchant_id", merchantId)
                    .put("user_id", userId).put("subscription", subscription);
        } catch (JSONException e) {
            PipoLogger.e(PipoPayConstants.TAG, "addQueryOrderParam: " + e.getMessage());
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs(context).edit().putString(orderId, json.toString()).apply();
    }

    public static void removeQueryOrderParam(Context context, String orderId) {
        prefs(context).edit().remove(orderId).apply();
    }

    public static List<QueryOrderParams> getQueryOrderParams(Context context) {
        List<QueryOrderParams> params = new ArrayList<>();
        // Each stored value is read through String.valueOf; one that does not parse as JSON is
        // logged and left out, so one bad record does not stop the rest from loading.
        for (Object value : prefs(context).getAll().values()) {
            try {
                params.add(new QueryOrderParams(new JSONObject(String.valueOf(value))));
            } catch (JSONException e) {
                PipoLogger.e(PipoPayConstants.TAG, "getQueryOrderParams: " + e.getMessage());
            }
        }
        return params;
    }
}
