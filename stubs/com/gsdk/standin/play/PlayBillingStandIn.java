// Stand-in for Google Play's billing service (a host, not rebuilt): the in-app billing Binder
// that billing 4.0.0 binds to, and the answer of Play's purchase screen. It answers unpaid: a
// purchase ends as the user's cancel and nothing is owned, until a test's own call sets it to pay
// (or grants a pre-registration reward). Its tokens are PlayReceipts' (checked by the game server
// stand-in). Registered with the host (Robolectric) by the test runner's PlayHost.
package com.gsdk.standin.play;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zzd;
import com.gsdk.standin.PlayReceipts;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The methods of the billing service's interface (com.android.vending.billing.IInAppBillingService,
 * as billing 4.0.0 names them): zzb/zzc isBillingSupported, zzk/zzl getSkuDetails, zzf/zzg
 * getBuyIntent, zzi/zzj getPurchases, zza/zze consumePurchase, zzd acknowledgePurchase, zzh
 * getPurchaseHistory, zzm the subscription management intent.
 */
public class PlayBillingStandIn extends Binder implements zzd {
    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    public static final String BUY_SCREEN_ACTION = "com.gsdk.standin.play.BUY";
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    /** product id -> its details JSON (as Play lists it) */
    private final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** purchase token -> the owned purchase's JSON */
    private final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private final AtomicLong playOrders = new AtomicLong();
    private volatile boolean paying;
    private volatile boolean forging;
    private volatile boolean consumeFailing;

    public PlayBillingStandIn(Context context) {
        this.context = context;
        attachInterface(this, DESCRIPTOR);
    }

    /** A test's own call: Play sells this product (type "inapp" or "subs") at this price. */
    public synchronized void addProduct(String productId, String type, long priceMicros, String currency, String title) {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", productId).put("type", type).put("title", title).put("description", title)
                    .put("price_amount_micros", priceMicros).put("price_currency_code", currency)
                    .put("price", String.format("%s %d.%02d", currency, priceMicros / 1000000, priceMicros / 10000 % 100))
                    .put("skuDetailsToken", PlayReceipts.hmac("sku|" + productId));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        products.put(productId, json);
    }

    /** A test's own call: the purchase screen pays (true) or is cancelled by the user (false, the default). */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /** A test's own call: the purchases made from now on carry a token that Play did not issue (a forged receipt). */
    public void forgeTokens() {
        forging = true;
    }

    /** A test's own call: Play's consume answers an error (6) while failing is true. */
    public void setConsumeFailing(boolean failing) {
        consumeFailing = failing;
    }

    /** A test's own call: the user owns the product as a pre-registration reward (tied to no order). */
    public synchronized String grantPreregisterReward(String productId) {
        return own(productId, "").optString("purchaseToken");
    }

    /** The purchase tokens of what the user owns now. */
    public synchronized ArrayList<String> ownedTokens() {
        return new ArrayList<>(owned.keySet());
    }

    private JSONObject own(String productId, String accountId) {
        String playOrderId = "GPA.3300-" + playOrders.incrementAndGet();
        JSONObject purchase = new JSONObject();
        try {
            purchase.put("orderId", playOrderId).put("packageName", context.getPackageName())
                    .put("productId", productId).put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0).put("quantity", 1).put("acknowledged", false)
                    .put("obfuscatedAccountId", accountId)
                    .put("purchaseToken", forging ? "forged-" + playOrderId : PlayReceipts.token(productId, accountId, playOrderId));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(purchase.optString("purchaseToken"), purchase);
        return purchase;
    }

    /**
     * Play's purchase screen for a buy intent this service made: unpaid, the user cancels; set
     * to pay, the user owns the product and the result carries the purchase and its signature.
     * Returns the screen's result code, its data in resultData.
     */
    public synchronized int answerBuyScreen(Intent buyIntent, Intent resultData) {
        if (!paying) {
            resultData.putExtra("RESPONSE_CODE", USER_CANCELED);
            resultData.putExtra("DEBUG_MESSAGE", "user canceled");
            return Activity.RESULT_CANCELED;
        }
        JSONObject purchase = own(buyIntent.getStringExtra("sku"), buyIntent.getStringExtra("accountId"));
        resultData.putExtra("RESPONSE_CODE", OK);
        resultData.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
        // The signature is an HMAC made by PlayReceipts, not Play's RSA signature under the app's
        // licence key, so only a check through PlayReceipts accepts it.
        resultData.putExtra("INAPP_DATA_SIGNATURE", PlayReceipts.hmac(purchase.toString()));
        return Activity.RESULT_OK;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int zzb(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 ? OK : 3;
    }

    @Override
    public int zzc(int apiVersion, String packageName, String type, Bundle extraParams) {
        return zzb(apiVersion, packageName, type);
    }

    @Override
    public Bundle zzk(int apiVersion, String packageName, String type, Bundle skus) {
        return zzl(apiVersion, packageName, type, skus, null);
    }

    @Override
    public synchronized Bundle zzl(int apiVersion, String packageName, String type, Bundle skus, Bundle extraParams) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> asked = skus.getStringArrayList("ITEM_ID_LIST");
        for (String productId : asked == null ? new ArrayList<String>() : asked) {
            JSONObject product = products.get(productId);
            if (product != null && product.optString("type").equals(type)) {
                details.add(product.toString());
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle zzf(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return zzg(apiVersion, packageName, sku, type, developerPayload, new Bundle());
    }

    @Override
    public synchronized Bundle zzg(int apiVersion, String packageName, String sku, String type, String developerPayload,
                                   Bundle extraParams) {
        JSONObject product = products.get(sku);
        if (product == null || !product.optString("type").equals(type)) {
            return response(ITEM_UNAVAILABLE);
        }
        for (JSONObject purchase : owned.values()) {
            if (purchase.optString("productId").equals(sku)) {
                return response(ITEM_ALREADY_OWNED);
            }
        }
        Intent buyScreen = new Intent(BUY_SCREEN_ACTION).setPackage(packageName)
                .putExtra("sku", sku).putExtra("type", type)
                .putExtra("accountId", extraParams.getString("accountId", ""));
        Bundle bundle = response(OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, (int) playOrders.get(), buyScreen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public Bundle zzi(int apiVersion, String packageName, String type, String continuationToken) {
        return zzj(apiVersion, packageName, type, continuationToken, null);
    }

    @Override
    public synchronized Bundle zzj(int apiVersion, String packageName, String type, String continuationToken,
                                   Bundle extraParams) {
        // Every matching purchase comes back in one answer and the continuation token is ignored,
        // unlike Play, which may split a long list into pages that each carry a continuation
        // token.
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            JSONObject product = products.get(purchase.optString("productId"));
            if (product != null && product.optString("type").equals(type)) {
                skus.add(purchase.optString("productId"));
                data.add(purchase.toString());
                signatures.add(PlayReceipts.hmac(purchase.toString()));
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public Bundle zzh(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        // The history here is only what is owned now, unlike Play, whose purchase history also
        // keeps the latest purchase of each product after it was consumed or expired.
        return zzj(apiVersion, packageName, type, continuationToken, extraParams);
    }

    @Override
    public synchronized int zza(int apiVersion, String packageName, String purchaseToken) {
        if (consumeFailing) {
            return 6;
        }
        return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }

    @Override
    public Bundle zze(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        return response(zza(apiVersion, packageName, purchaseToken));
    }

    @Override
    public synchronized Bundle zzd(int apiVersion, String packageName, String purchaseToken, Bundle extraParams) {
        JSONObject purchase = owned.get(purchaseToken);
        if (purchase == null) {
            return response(ITEM_NOT_OWNED);
        }
        try {
            purchase.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return response(OK);
    }

    @Override
    public Bundle zzm(int apiVersion, String packageName, String sku, String type, Bundle extraParams) {
        return response(ITEM_UNAVAILABLE);
    }

    @Override
    public android.os.IBinder asBinder() {
        return this;
    }
}
