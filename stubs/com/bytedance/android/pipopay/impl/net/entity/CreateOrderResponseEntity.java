// Replacement for the pay platform SDK's order answer (not served): {code, message, data: {order_id}}.
package com.bytedance.android.pipopay.impl.net.entity;

import com.google.gson.annotations.SerializedName;

public class CreateOrderResponseEntity extends ResponseEntity {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("order_id")
        public String orderId;
    }
}
