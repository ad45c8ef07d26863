package pelnefen.toutiao;

import java.util.List;

/** The pay platform's observer: what BillingCallbackDispatcher delivers on the main thread. */
public interface PayCallback {
    void onPayCallback(PipoResult result, PipoPayInfo payInfo);

    void onQueryCallback(PipoResult result, List<ProductDetails> productDetails);

    void onQuerySubscriptionCallback(PipoResult result, List<SubscriptionDetails> subscriptionDetails);

    /**
     * Gets results of purchases picked up later, not started by pay.
     */
    void onExtraPayCallback(PipoResult result, PipoPayInfo payInfo);

    void onPreregisterRewardsCallback(PipoResult result, List<String> productIds);
}
