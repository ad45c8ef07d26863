/*
 * Holds the product, order and user ids of a pay request for the result callbacks; the setters
 * return this so the ids can be set in one chain, and toString prints all three.
 */
package pelnefen.toutiao;

/** The ids of a finished pay request, handed to the observer with its result. */
public class PipoPayInfo {
    private String productId;
    private String orderId;
    private String userId;

    public String getProductId() {
        return productId;
    }

    public PipoPayInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public PipoPayInfo setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public PipoPayInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public String toString() {
        // A null id prints as null inside the quotes.
        return "PipoPayInfo{productId='" + productId + "', orderId='" + orderId + "', userId='" + userId + "'}";
    }
}
