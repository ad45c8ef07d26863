/*
 * Forwards billing events to a single PayCallback: payment results, product and subscription query
 * results, extra payments and preregister rewards. Each public notify method checks the current
 * thread. On the main thread it calls the matching dispatch method at once. From any other thread
 * it posts a lambda to the executor from AppExecutors.mainThread(), which reaches the same
 * dispatch method through a private post wrapper. Every dispatch method reads the listener once
 * and drops the event if release has cleared it.
 */
package pelnefen.toutiao;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

import android.os.Looper;

import java.util.List;

public class BillingCallbackDispatcher {

    /**
     * Only mainThread() is used, as the target for events raised off the main thread.
     */
    private AppExecutors executors;

    /**
     * Set by the constructor and cleared only by release; it may be null at dispatch time.
     */
    private PayCallback listener;

    public BillingCallbackDispatcher(PayCallback callback, AppExecutors executors) {
        this.executors = executors;
        this.listener = callback;
    }

    public void notifyPayCallback(PipoResult result, PipoPayInfo info) {
        // From the main thread, delivery is synchronous, before notifyPayCallback returns. From
        // other threads it happens later, so a release in between drops the event.
        if (isMainThread()) {
            dispatchPayCallback(result, info);
        } else {
            executors.mainThread().execute(() -> postPayCallback(result, info));
        }
    }

    private void postPayCallback(PipoResult result, PipoPayInfo info) {
        dispatchPayCallback(result, info);
    }

    public void notifyPayFailed(int errorCode, int responseCode, String message, PipoPayInfo info) {
        // The failure is packed into a PipoResult here, so the listener receives it through the
        // same onPayCallback as any other payment result.
        PipoResult result = new PipoResult(errorCode, responseCode, message);
        if (isMainThread()) {
            dispatchPayCallback(result, info);
        } else {
            executors.mainThread().execute(() -> postPayFailed(result, info));
        }
    }

    private void postPayFailed(PipoResult result, PipoPayInfo info) {
        dispatchPayCallback(result, info);
    }

    public void notifyQueryProductDetailsSuccess(List<ProductDetails> productDetails) {
        if (isMainThread()) {
            dispatchProductDetails(productDetails);
        } else {
            executors.mainThread().execute(() -> postProductDetails(productDetails));
        }
    }

    private void postProductDetails(List productDetailPack) {
        dispatchProductDetails(productDetailPack);
    }

    /**
     * This signature takes the list before the message, unlike the subscription variant. The
     * message is moved to third position before dispatch.
     */
    public void notifyQueryProductDetailsFailed(int errorCode, int responseCode, List<ProductDetails> productDetails, String message) {
        if (isMainThread()) {
            dispatchProductDetailsFailed(errorCode, responseCode, message, productDetails);
        } else {
            executors.mainThread().execute(() -> postProductDetailsFailed(errorCode, responseCode, message, productDetails));
        }
    }

    private void postProductDetailsFailed(int errorCode, int responseCode, String message, List productDetailPack) {
        dispatchProductDetailsFailed(errorCode, responseCode, message, productDetailPack);
    }

    public void notifyQuerySubscriptionDetailsSuccess(List<SubscriptionDetails> subscriptionDetails) {
        if (isMainThread()) {
            dispatchSubscriptionDetails(subscriptionDetails);
        } else {
            executors.mainThread().execute(() -> postSubscriptionDetails(subscriptionDetails));
        }
    }

    private void postSubscriptionDetails(List subscriptionDetails) {
        dispatchSubscriptionDetails(subscriptionDetails);
    }

    public void notifyQuerySubscriptionDetailsFailed(int errorCode, int responseCode, String message, List<SubscriptionDetails> subscriptionDetails) {
        if (isMainThread()) {
            dispatchSubscriptionDetailsFailed(errorCode, responseCode, message, subscriptionDetails);
        } else {
            executors.mainThread().execute(() -> postSubscriptionDetailsFailed(errorCode, responseCode, message, subscriptionDetails));
        }
    }

    private void postSubscriptionDetailsFailed(int errorCode, int responseCode, String message, List subscriptionDetails) {
        dispatchSubscriptionDetailsFailed(errorCode, responseCode, message, subscriptionDetails);
    }

    public void notifyExtraPayCallback(PipoResult result, PipoPayInfo payInfo) {
        if (isMainThread()) {
            dispatchExtraPayCallback(result, payInfo);
        } else {
            executors.mainThread().execute(() -> postExtraPayCallback(result, payInfo));
        }
    }

    private void postExtraPayCallback(PipoResult result, PipoPayInfo info) {
        dispatchExtraPayCallback(result, info);
    }

    public void notifyPreregisterRewardsCallback(PipoResult result, List<String> info) {
        if (isMainThread()) {
            dispatchPreregisterRewards(result, info);
        } else {
            executors.mainThread().execute(() -> postPreregisterRewards(result, info));
        }
    }

    private void postPreregisterRewards(PipoResult result, List<String> info) {
        dispatchPreregisterRewards(result, info);
    }

    /**
     * After this call, posts already queued still run, but they find a null listener and deliver
     * nothing.
     */
    public void release() {
        listener = null;
    }

    private void dispatchPayCallback(PipoResult result, PipoPayInfo pipoPayInfo) {
        // The field is copied to a local, so the null check and the call use the same reference.
        PayCallback listener = this.listener;
        if (listener != null) listener.onPayCallback(result, pipoPayInfo);
    }

    private void dispatchProductDetails(List<ProductDetails> productDetails) {
        PayCallback listener = this.listener;
        // A successful product query is always reported as PipoResult(0, 0, fixed message), with
        // the list passed on as received.
        if (listener != null)
            listener.onQueryCallback(new PipoResult(0, 0, "query success in handleQueryProductDetailsSuccess."), productDetails);
    }

    private void dispatchProductDetailsFailed(int errorCode, int responseCode, String message, List<ProductDetails> productDetails) {
        PayCallback listener = this.listener;
        if (listener != null)
            listener.onQueryCallback(new PipoResult(errorCode, responseCode, message), productDetails);
    }

    private void dispatchSubscriptionDetails(List<SubscriptionDetails> subscriptionDetails) {
        PayCallback listener = this.listener;
        // Same success convention as product details: codes 0 and 0 with a fixed message.
        if (listener != null)
            listener.onQuerySubscriptionCallback(new PipoResult(0, 0, "query success in handleQuerySubscriptionDetailsSuccess."), subscriptionDetails);
    }

    private void dispatchSubscriptionDetailsFailed(int errorCode, int responseCode, String message, List<SubscriptionDetails> subscriptionDetails) {
        PayCallback listener = this.listener;
        if (listener != null)
            listener.onQuerySubscriptionCallback(new PipoResult(errorCode, responseCode, message), subscriptionDetails);
    }

    private void dispatchExtraPayCallback(PipoResult result, PipoPayInfo payInfo) {
        PayCallback listener = this.listener;
        if (listener != null) listener.onExtraPayCallback(result, payInfo);
    }

    private void dispatchPreregisterRewards(PipoResult result, List<String> info) {
        PayCallback listener = this.listener;
        if (listener != null) listener.onPreregisterRewardsCallback(result, info);
    }

    private boolean isMainThread() {
        // Compares the calling thread with the main looper's thread. This choice is what decides
        // between direct and deferred delivery in every notify method.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
