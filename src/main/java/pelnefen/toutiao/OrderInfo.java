/*
 * Mutable holder for a product id, order id and order state. Each setter returns this, so a caller
 * can build one in a single chained expression; fields never set stay null.
 */
package pelnefen.toutiao;

public class OrderInfo {
    private String productId; // 商品id
    private String orderId; // 订单号
    private OrderState orderState; // 订单状态

    public String getProductId() {
        return productId;
    }

    public OrderInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderInfo setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public OrderState getOrderState() {
        return orderState;
    }

    public OrderInfo setOrderState(OrderState orderState) {
        this.orderState = orderState;
        return this;
    }
}
