/*
 * Routes every billing operation through whenConnected. It runs the operation at once when the
 * client is ready; otherwise it queues it and starts one connection for all queued calls. The
 * setup result then picks run or fail for each queued call, so a caller's listener is answered
 * even when the connection fails. A purchase flow first queries its product's details, then stores
 * the listener and product under this object's lock and launches Play's screen; onPurchasesUpdated
 * takes that stored state, clears it and passes on the matching purchase.
 */
package pelnefen.toutiao;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play billing (billing 4.0.0) for the pay platform: product details, the purchase flow,
 * owned purchases and their consume. Each call waits for the billing connection, which is made
 * when first needed; a failed connection answers the waiting calls with its result.
 */
public class Consumer implements PurchasesUpdatedListener {

    /** The answer to a product details query. */
    public interface DetailsListener {
        /**
         * The details list is never null. The query path starts from an empty list and the fail
         * path passes an empty one, so a caller can test isEmpty before reading.
         */
        void onDetailsFinished(QueryStatus status, List<PurchaseData> details);
    }

    /** A call that runs once billing is connected, or fails with the connection's result. */
    private interface Call {
        /**
         * Runs only when the client was already ready or setup finished OK; it issues the actual
         * billing request.
         */
        void run();

        /**
         * Called instead of run, with the setup result, when the connection fails, so the caller's
         * listener still gets an answer.
         */
        void fail(BillingResult result);
    }

    private final BillingClient billingClient;
    /**
     * Calls waiting for the connection in progress; guarded by this object's lock together with
     * connecting.
     */
    private final List<Call> waiting = new ArrayList<>();
    /**
     * True from startConnection until setup finishes or the service disconnects, so calls arriving
     * meanwhile join the queue instead of opening a second connection.
     */
    private boolean connecting;

    /**
     * State of the one purchase flow in progress. It is written just before Play's screen is
     * launched, then taken and cleared in onPurchasesUpdated, always under this object's lock.
     */
    private OnPurchasesUpdatedListener purchaseListener;
    private PurchaseData purchaseDetails;
    private boolean purchaseSubscription;

    public Consumer(Context context) {
        // This object is the client's purchase listener; the billing library requires pending
        // purchases to be enabled when the client is built.
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(this).enablePendingPurchases().build();
    }

    /**
     * Synchronized, so the readiness check, the queue and the connecting flag change together; a
     * call that arrives while connecting is only queued.
     */
    private synchronized void whenConnected(Call call) {
        if (billingClient.isReady()) {
            call.run();
            return;
        }
        waiting.add(call);
        if (connecting) {
            return;
        }
        connecting = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                List<Call> calls;
                // Copies and clears the queue under the lock, then runs the calls outside it, so
                // listener code never runs while this object's lock is held. After a failed setup,
                // connecting is already false, so the next call starts a fresh connection.
                synchronized (Consumer.this) {
                    connecting = false;
                    calls = new ArrayList<>(waiting);
                    waiting.clear();
                }
                PipoLogger.i(PipoPayConstants.TAG, "billing setup finished: " + result.getResponseCode());
                // Example: with three queued calls, setup OK runs all three; a failing setup code
                // makes all three fail with that same result.
                for (Call call : calls) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        call.run();
                    } else {
                        call.fail(result);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears connecting. Queued calls stay in waiting, and the next whenConnected
                // call finds the client not ready and starts a new connection that runs them too.
                synchronized (Consumer.this) {
                    connecting = false;
                }
            }
        });
    }

    /**
     * The same subscription flag must be used for details, purchase lookup and consume, since it
     * picks the SUBS or INAPP type.
     */
    private static String skuType(boolean subscription) {
        return subscription ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
    }

    public void querySkuDetails(List<String> productIds, boolean subscription, DetailsListener listener) {
        whenConnected(new Call() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType(subscription))
                        .setSkusList(new ArrayList<>(productIds)).build();
                billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                    List<PurchaseData> details = new ArrayList<>();
                    // A null list from billing becomes an empty details list, so the listener
                    // always gets a list alongside the status.
                    if (skuDetailsList != null) {
                        for (SkuDetails skuDetails : skuDetailsList) {
                            details.add(new PurchaseData(skuDetails));
                        }
                    }
                    listener.onDetailsFinished(new QueryStatus(result), details);
                });
            }

            @Override
            public void fail(BillingResult result) {
                listener.onDetailsFinished(new QueryStatus(result), Collections.emptyList());
            }
        });
    }

    /**
     * Launches Play's purchase screen for the product; the payload (the order) goes into the
     * obfuscated account id. The listener hears the flow's end once.
     */
    public void initiatePurchaseFlow(Activity activity, String productId, String payload, boolean subscription,
                                     OnPurchasesUpdatedListener listener) {
        querySkuDetails(Collections.singletonList(productId), subscription, (status, details) -> {
            // Example: the query is OK but Play does not know the product, so details is empty and
            // the listener gets ITEM_UNAVAILABLE with "product X not found". A failed query passes
            // on its own status instead. Both cases give a null purchase and null details.
            if (status.getResultCode() != BillingClient.BillingResponseCode.OK || details.isEmpty()) {
                listener.onPurchasesUpdated(status.getResultCode() != BillingClient.BillingResponseCode.OK ? status
                        : new QueryStatus(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                        .setDebugMessage("product " + productId + " not found").build()), null, null);
                return;
            }
            PurchaseData skuDetails = details.get(0);
            // Stored before the launch because Play answers through onPurchasesUpdated on this
            // object, which reads these fields; a later flow replaces them.
            synchronized (Consumer.this) {
                purchaseListener = listener;
                purchaseDetails = skuDetails;
                purchaseSubscription = subscription;
            }
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails.getSkuDetails())
                    .setObfuscatedAccountId(payload).build();
            BillingResult result = billingClient.launchBillingFlow(activity, params);
            // A failed launch never reaches Play's callback, so its result goes to
            // onPurchasesUpdated directly, which answers the listener and clears the stored flow.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                onPurchasesUpdated(result, null);
            }
        });
    }

    /** Billing's answer to the purchase flow, handed to the flow's listener with the flow's product. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        OnPurchasesUpdatedListener listener;
        PurchaseData details;
        boolean subscription;
        // Taking and clearing under the lock means a flow's listener is answered at most once,
        // even if billing reports twice.
        synchronized (this) {
            listener = purchaseListener;
            details = purchaseDetails;
            subscription = purchaseSubscription;
            purchaseListener = null;
            purchaseDetails = null;
        }
        // An update with no stored flow, such as a second report, is logged and dropped.
        if (listener == null) {
            PipoLogger.w(PipoPayConstants.TAG, "purchases updated with no purchase flow: " + result.getResponseCode());
            return;
        }
        QueryStatus status = new QueryStatus(result);
        AccountItem bought = null;
        // Only purchases whose SKUs include the flow's product count; when several match, the last
        // one in the list is passed. With no match or a null list, the listener gets the status, a
        // null purchase and the flow's details.
        if (purchases != null && details != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSkus().contains(details.getSku())) {
                    bought = new AccountItem(purchase, subscription);
                }
            }
        }
        listener.onPurchasesUpdated(status, bought, details);
    }

    /** The purchases the user owns (not yet consumed). */
    public void queryPurchases(boolean subscription, QueryListener listener) {
        whenConnected(new Call() {
            @Override
            public void run() {
                // Each owned purchase is wrapped with the queried type's subscription flag.
                billingClient.queryPurchasesAsync(skuType(subscription), (result, purchases) -> {
                    List<AccountItem> items = new ArrayList<>();
                    for (Purchase purchase : purchases) {
                        items.add(new AccountItem(purchase, subscription));
                    }
                    listener.onQueryFinished(new QueryStatus(result), items);
                });
            }

            @Override
            public void fail(BillingResult result) {
                listener.onQueryFinished(new QueryStatus(result), Collections.emptyList());
            }
        });
    }

    /** Consumes a bought product; a subscription is acknowledged instead. */
    public void consumeAsync(boolean subscription, String purchaseToken, ConsumeListener listener) {
        whenConnected(new Call() {
            @Override
            public void run() {
                // Subscriptions are acknowledged, which keeps them owned, while one-time products
                // are consumed so they can be bought again. Either way the listener gets only the
                // status; its second argument is always null.
                if (subscription) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchaseToken).build(),
                            result -> listener.onConsumeFinished(new QueryStatus(result), null));
                } else {
                    billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                            (result, token) -> listener.onConsumeFinished(new QueryStatus(result), null));
                }
            }

            @Override
            public void fail(BillingResult result) {
                listener.onConsumeFinished(new QueryStatus(result), null);
            }
        });
    }

    public void release() {
        // Ends the client's connection; calls still in waiting are not answered here.
        billingClient.endConnection();
    }
}
