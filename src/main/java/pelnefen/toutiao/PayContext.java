package pelnefen.toutiao;

/**
 * One pay request as its states see it: the pay platform request and ids, the purchase once
 * bought, and how far it got. It succeeds once the order query succeeded and the purchase was
 * consumed; it finishes once, with success or the first failure.
 */
public class PayContext {
    private final PayRequest pipoRequest;
    private final String productId;
    private final String orderId;
    private final String userId;
    private final PayMonitor pipoPayMonitor;
    private AccountItem purchase;
    private PurchaseData skuDetails;
    /**
     * The flags are volatile because states set and read them from different threads.
     */
    private volatile boolean executed;
    private volatile boolean finished;
    private volatile boolean consumed;
    private volatile boolean querySucceed;

    public PayContext(PayRequest pipoRequest, String productId, String orderId, String userId) {
        this.pipoRequest = pipoRequest;
        this.productId = productId;
        this.orderId = orderId;
        this.userId = userId;
        this.pipoPayMonitor = new PayMonitor(productId, orderId, pipoRequest.getDeviceId());
    }

    public PayRequest getPipoRequest() {
        return pipoRequest;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserId() {
        return userId;
    }

    public PayMonitor getPipoPayMonitor() {
        return pipoPayMonitor;
    }

    public AccountItem getPurchase() {
        return purchase;
    }

    public PayContext setPurchase(AccountItem purchase) {
        this.purchase = purchase;
        return this;
    }

    public PurchaseData getSkuDetails() {
        return skuDetails;
    }

    public PayContext setSkuDetails(PurchaseData skuDetails) {
        this.skuDetails = skuDetails;
        return this;
    }

    /** Marks the request started; its monitor starts with the first state. */
    public void execute() {
        // Repeated calls do nothing, so the monitor begins only once per request.
        if (!executed) {
            executed = true;
            pipoPayMonitor.beginMonitorPay();
        }
    }

    /** Nothing cancels a request once it runs. */
    public boolean isCanceled() {
        return false;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        finished = true;
    }

    public void setConsumed() {
        consumed = true;
    }

    public void setQuerySucceed() {
        querySucceed = true;
    }

    /**
     * A request rebuilt from saved query parameters sets consumed when it is created, so only its
     * query decides success.
     */
    public boolean isSuccess() {
        return consumed && querySucceed;
    }
}
