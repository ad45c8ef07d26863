package pelnefen.toutiao;

/** A purchase flow's end: the billing status, the purchase (null unless bought) and the product's details. */
public interface OnPurchasesUpdatedListener {
    /**
     * purchase may be null, so read billingResult before using it.
     */
    void onPurchasesUpdated(QueryStatus billingResult, AccountItem purchase, PurchaseData skuDetails);
}
