/*
 * Implements IPayService by delegating each operation to a PayService2 instance that init creates
 * and release discards. A volatile flag records whether init has run. While it is unset, the pay
 * and query methods log an error and do nothing. The extra pay callback is stored locally, so it
 * is attached immediately when a manager exists or later when init creates one. init must come
 * before pay and the queries; releaseInternal resets the service, and a later init builds a fresh
 * manager.
 */
package com.bytedance.ttgame.module.pay;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IReleasable;
import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.PayCallback;
import com.bytedance.ttgame.module.pay.api.PayConfig;
import com.bytedance.ttgame.module.pay.api.PayInfo;
import com.bytedance.ttgame.module.pay.api.PayResult;
import com.bytedance.ttgame.module.pay.api.ProductList;

import pelnefen.toutiao.PayService2;

import java.util.List;

import timber.log.Timber;

public class PayService implements IReleasable, IPayService {
    /**
     * Volatile so that a release on one thread is visible to callers on another; every delegation
     * is gated on it.
     */
    private volatile boolean mInited;
    private PayService2 mPayManager;
    /**
     * Kept so that a callback set before init can be applied when the manager is created.
     */
    private ICallback<PayResult> mExtraCallback;

    @Override
    public void init(Context context, PayConfig payConfig) {
        // This check runs before the init flag is tested, so a missing config or an empty IAP key
        // throws even on an already initialized service.
        if (payConfig == null || TextUtils.isEmpty(payConfig.getIapKey())) {
            throw new IllegalArgumentException("payConfig = null || payConfig.getIapKey() = null.");
        }
        // Init calls after the first are ignored, and the first context and config stay in use.
        if(!mInited) {
            Timber.tag(TAG).v("====== init ====== ");
            mPayManager = new PayService2(context, payConfig);
            if(mExtraCallback!=null) {
                mPayManager.setOnExtraPayCallback(mExtraCallback);
            }
            mInited = true;
        }
    }

    @Override
    public void pay(Context context, PayInfo payInfo, ICallback<PayResult> callback) {
        if (context == null || payInfo == null) {
            throw new IllegalArgumentException("context = null || payInfo = null.");
        }
        checkInited("pay");
        // Only I18nPayInfo is handled, so other PayInfo subclasses such as CnPayInfo are ignored.
        // The context must be an Activity because of the cast below.
        if(mInited && payInfo instanceof I18nPayInfo) {
            Timber.tag(TAG).v("==== pay ====");
            mPayManager.pay((Activity) context, (I18nPayInfo) payInfo, callback);
        }
    }

    @Override
    public void queryProductDetails(List<String> products, @Nullable ICallback<ProductList> callback) {
        checkInited("queryProductDetails");
        if(mInited) {
            mPayManager.queryProductDetails(products,callback);
        }
    }

    @Override
    public void querySubscriptionDetails(List<String> products, @Nullable ICallback<ProductList> callback) {
        checkInited("querySubscriptionDetails");
        if(mInited) {
            mPayManager.querySubscriptionDetails(products,callback);
        }
    }

    @Override
    public void setExtraPayCallback(ICallback<PayResult> callback){
        mExtraCallback = callback;
        if(null!=mPayManager){
            mPayManager.setOnExtraPayCallback(mExtraCallback);
        }
    }

    @Override
    public void queryPreregisterAwards(PayCallback<List<String>> callback){
        checkInited("queryPreregisterAwards");
        if(mInited) {
            mPayManager.queryPreregisterAwards(callback);
        }
    }

    @Override
    public void receivePreregisterAwards(I18nPayInfo payInfo, ICallback<PayResult> callback){
        checkInited("receivePreregisterAwards");
        if(mInited) {
            mPayManager.receivePreregisterAwards(payInfo,callback);
        }
    }

    @Override
    public void onRelease() {
        releaseInternal();
    }

    public void releaseInternal() {
        Timber.tag(TAG).v("====== release ====== ");
        // The flag is cleared and the field nulled before release runs, so later calls see an
        // uninitialized service rather than a manager being torn down.
        mInited = false;
        PayService2 tempManager = mPayManager;
        mPayManager = null;
        if (tempManager != null) {
            tempManager.release();
        }
    }

    /**
     * Only logs; each caller checks mInited again itself to skip delegation.
     */
    private void checkInited(String msg) {
        if (!mInited) {
            Timber.tag(TAG).e("you must call initWithConfig() before " + msg);
        }
    }
}
