package pelnefen.toutiao;

import com.google.gson.annotations.SerializedName;

/** The pay platform's answer to an order query: {code, message, data: {order_id, order_state}}. */
public class OrderQueryResult {
    @SerializedName("code")
    public int code = -1;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("order_id")
        public String orderId;
        @SerializedName("order_state")
        public String orderState;
    }

    /** The order's state, null when the answer names none that is known. */
    public OrderState getOrderState() {
        if (data == null || data.orderState == null) {
            return null;
        }
        for (OrderState state : OrderState.values()) {
            // The match is exact and case-sensitive, so "success" instead of "Success" gives null.
            if (state.name().equals(data.orderState)) {
                return state;
            }
        }
        return null;
    }
}
