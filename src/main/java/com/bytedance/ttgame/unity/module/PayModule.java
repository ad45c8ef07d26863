/*
 * Connects the bridge caller to the payment and minor-limit functions of the Rocket SDK instance.
 * fetchProducts, queryProducts, setMinorLimit and fetchMinorLimit reply through their
 * UNBridgeContext. Purchase flows instead reply by sending a named bridge event: pay,
 * preregisterAwards, and purchases reported through the extra pay callback. Callers therefore
 * listen for those events rather than wait for a reply. Each answer is built by adding code and
 * message to a new JSON object, with code 0 meaning success. Calls tied to an activity take the
 * application's current activity at call time.
 */
package com.bytedance.ttgame.unity.module;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.rocketapi.pay.RocketProductInfo;
import com.bytedance.ttgame.unity.data.model.GMPayModelKt;
import com.bytedance.ttgame.unity.data.model.GMProductAccumulation;
import com.bytedance.ttgame.unity.data.model.GMProductInfoKt;
import com.bytedance.ttgame.unity.data.model.GMProductModel;
import com.bytedance.ttgame.unity.data.model.GMRequestProductsModel;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.ttgame.unity.util.JsonMapper;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class PayModule implements BaseModule {
    /**
     * Event name on which pay results are sent.
     */
    private static final String PAY_RESULT = "requestBuyProductResult";
    /**
     * Event name for purchases reported through the extra pay callback; registered once, from the
     * constructor.
     */
    private static final String EXTRA_PAY_RESULT = "requestExtraBuyProductResult";
    /**
     * Event name on which preregister award results are sent.
     */
    private static final String PREREGISTER_AWARD_RESULT = "requestPreregisterAwardResult";

    /**
     * Source of the current activity, read anew by each call that needs one.
     */
    private GameApplication mApplication;

    public PayModule(GameApplication application) {
        this.mApplication = application;

        // Runs during construction, so the extra pay callback and its event are in place as soon
        // as the module exists, before any bridge call.
        registerExtraPay();
    }

    private void registerExtraPay() {
        UNBridge.registerEvent(EXTRA_PAY_RESULT);
        // This callback belongs to no bridge call, so its results can reach the caller only as
        // EXTRA_PAY_RESULT events.
        Rocket.getInstance().registerExtraPayCallback(new IPayCallback<RocketPayResult>() {
            @Override
            public void onSuccess(@Nullable RocketPayResult rocketPayResult) {
                SdkLog.i("SdkInteraction","extra pay success, result:" + rocketPayResult);
                JSONObject resultJson = new JSONObject();
                BaseModule.add(resultJson, "code", 0);
                BaseModule.add(resultJson, "message", "extra pay success");
                // orderId and productId are added only when the SDK supplied a result; a null
                // result still reports success with code 0.
                if (null != rocketPayResult) {
                    BaseModule.add(resultJson, "orderId", rocketPayResult.getGameOrderId());
                    BaseModule.add(resultJson, "productId", rocketPayResult.getGameProductId());
                }
                UNBridge.sendEvent(EXTRA_PAY_RESULT, resultJson);
            }

            @Override
            public void onFailed(@Nullable RocketPayResult rocketPayResult) {
                SdkLog.i("SdkInteraction","extra pay failed, result:" + rocketPayResult);
                JSONObject resultJson = new JSONObject();
                // Without a result object the failure is reported with fixed values:
                // onFailed(null) sends code -1 and the message "RocketPayResult = null".
                BaseModule.add(resultJson, "code", rocketPayResult != null ? rocketPayResult.getSdkCode() : -1);
                BaseModule.add(resultJson, "message", rocketPayResult != null ? rocketPayResult.getSdkMessage() : "RocketPayResult = null");
                if (null != rocketPayResult) {
                    BaseModule.add(resultJson, "orderId", rocketPayResult.getGameOrderId());
                    BaseModule.add(resultJson, "productId", rocketPayResult.getGameProductId());
                }
                UNBridge.sendEvent(EXTRA_PAY_RESULT, resultJson);
            }
        });
    }

    @UNBridgeMethod(callName = "requestProduct")
    public void fetchProducts(
            @UNBridgeParam("data") final JSONObject data,
            @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "fetchProducts");
        // Read at call time, so the query runs against whichever activity is current when the
        // request arrives.
        Activity activity = mApplication.getCurrentActivity();
        QueryGoodsParams queryGoodsParams = new QueryGoodsParams();
        queryGoodsParams.setSdkOpenId(data.optString("sdkOpenId"));
        queryGoodsParams.setServerId(data.optString("gameServerId"));
        queryGoodsParams.setRoleId(data.optString("roleId"));
        // doCurrencyAdapt defaults to true when the key is absent, while the string fields default
        // to the empty string through optString.
        queryGoodsParams.setDoCurrencyAdapt(data.optBoolean("doCurrencyAdapt", true));

        Rocket.getInstance().queryGoods(activity, queryGoodsParams, new IPayCallback<RocketGoods>() {
            @Override
            public void onSuccess(@Nullable RocketGoods rocketGoods) {
                JSONObject resultJson = new JSONObject();
                BaseModule.add(resultJson, "code", 0);
                BaseModule.add(resultJson, "message", "fetch products success");
                // Without the inner goods wrapper the reply still carries code 0 and the success
                // text but no product entry, so a successful reply may lack product.
                if (rocketGoods != null && rocketGoods.getRocketGoods() != null) {
                    // A null goods or accumulation list is replaced by an empty list, so both
                    // transforms always receive a list even when the SDK sent only one of them.
                    List<GMProductModel> goods = GMPayModelKt.transformGoods(rocketGoods.getRocketGoods().getGoods() == null
                            ? Collections.emptyList()
                            : rocketGoods.getRocketGoods().getGoods());
                    List<GMProductAccumulation> accumulations = GMPayModelKt.transformAccumulAtion(rocketGoods.getRocketGoods().getAccumulAtions() == null
                            ? Collections.emptyList()
                            : rocketGoods.getRocketGoods().getAccumulAtions());

                    GMRequestProductsModel result = new GMRequestProductsModel(goods, accumulations);
                    BaseModule.add(resultJson, "product", JsonMapper.toJson(result));
                }
                bridgeContext.callBackResult(resultJson);
            }

            @Override
            public void onFailed(@Nullable RocketGoods rocketGoods) {
                // getCode may be null, so it is checked before unboxing: a null result or a null
                // code both give -1, and a null or empty message falls back to "fetch products
                // fail".
                int code = rocketGoods != null && rocketGoods.getCode() != null ? rocketGoods.getCode() : -1;
                String message = rocketGoods != null && !TextUtils.isEmpty(rocketGoods.getMsg()) ? rocketGoods.getMsg() : "fetch products fail";
                JSONObject resultJson = new JSONObject();
                BaseModule.add(resultJson, "code", code);
                BaseModule.add(resultJson, "message", message);
                bridgeContext.callBackResult(resultJson);
            }
        });
    }

    @UNBridgeMethod(callName = "requestQueryProducts")
    public void queryProducts(
            @UNBridgeParam("productIds") final List<String> productIds,
            @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "queryProducts");

        // productIds goes to the SDK as received, and the transformed product infos come back
        // under productInfos.
        Rocket.getInstance().queryProducts(productIds, new IQueryProductsCallback() {
            @Override
            public void onSuccess(List<RocketProductInfo> rocketProductInfoList) {
                JSONObject resultJson = new JSONObject();
                BaseModule.add(resultJson, "code", 0);
                BaseModule.add(resultJson, "message", "query products success");
                BaseModule.add(resultJson, "productInfos",
                        JsonMapper.toJson(GMProductInfoKt.transform(rocketProductInfoList)));
                bridgeContext.callBackResult(resultJson);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                JSONObject resultJson = new JSONObject();
                BaseModule.add(resultJson, "code", errorCode);
                // The failure code and message pass through unchanged from the SDK.
                BaseModule.add(resultJson, "message", errorMsg);
                bridgeContext.callBackResult(resultJson);
            }
        });
    }

    @UNBridgeMethod(callName = "requestPay")
    public void pay(@UNBridgeParam("data") final JSONObject data) {
        SdkLog.i("SdkInteraction", "pay");
        // Registered before pay is called, so the event exists by the time either callback sends
        // on it; each call registers the same name again.
        UNBridge.registerEvent(PAY_RESULT);
        Activity activity = mApplication.getCurrentActivity();
        RocketPayInfo rocketPayInfo = new RocketPayInfo();
        rocketPayInfo.setSdkOpenId(data.optString("sdkOpenId"));
        rocketPayInfo.setProductId(data.optString("productId"));
        rocketPayInfo.setCurrency(data.optString("currency"));
        rocketPayInfo.setRoleId(data.optString("roleId"));
        rocketPayInfo.setRoleName(data.optString("roleName"));
        rocketPayInfo.setRoleLevel(data.optString("roleLevel"));
        // roleVipLevel and goodsType are read as ints that default to 0 when absent or not
        // numeric, while roleLevel stays a string.
        rocketPayInfo.setRoleVipLevel(data.optInt("roleVipLevel"));
        rocketPayInfo.setServerId(data.optString("serverId"));
        rocketPayInfo.setExtraInfo(data.optString("extraInfo"));
        rocketPayInfo.setActivity(data.optString("activity"));
        rocketPayInfo.setGoodType(data.optInt("goodsType"));
        Rocket.getInstance().pay(activity, rocketPayInfo, new IPayCallback<RocketPayResult>() {
            @Override
            public void onSuccess(@Nullable RocketPayResult rocketPayResult) {
                SdkLog.i("SdkInteraction","pay success, result:" + rocketPayResult);
                JSONObject resultJson = new JSONObject();
                BaseModule.add(resultJson, "code", 0);
                BaseModule.add(resultJson, "message", "pay success");
                if (null != rocketPayResult) {
                    BaseModule.add(resultJson, "orderId", rocketPayResult.getGameOrderId());
                    BaseModule.add(resultJson, "productId", rocketPayResult.getGameProductId());
                }
                UNBridge.sendEvent(PAY_RESULT, resultJson);
            }

            @Override
            public void onFailed(@Nullable RocketPayResult rocketPayResult) {
                SdkLog.i("SdkInteraction","pay failed, result:" + rocketPayResult);
                JSONObject resultJson = new JSONObject();
                // As with extra pay, a null result gives code -1 with the fixed message, and the
                // order and product IDs are added only when a result exists.
                BaseModule.add(resultJson, "code", rocketPayResult != null ? rocketPayResult.getSdkCode() : -1);
                BaseModule.add(resultJson, "message", rocketPayResult != null ? rocketPayResult.getSdkMessage() : "RocketPayResult = null");
                if (null != rocketPayResult) {
                    BaseModule.add(resultJson, "orderId", rocketPayResult.getGameOrderId());
                    BaseModule.add(resultJson, "productId", rocketPayResult.getGameProductId());
                }
                UNBridge.sendEvent(PAY_RESULT, resultJson);
            }
        });
    }

    @UNBridgeMethod(callName = "requestSetPayLimit")
    public void setMinorLimit(
            @UNBridgeParam("country") final String country,
            @UNBridgeParam("serverId") final String serverId,
            @UNBridgeParam("content") final JSONObject minorLimitData,
            @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "setMinorLimit");
        // The content object reaches the SDK as its JSON text through toString, and the reply
        // carries only code and message.
        Rocket.getInstance().setMinorLimit(country, serverId, minorLimitData.toString(), new IMinorsCallback() {
            @Override
            public void onSuccess(@Nullable String s) {
                JSONObject resultJson = new JSONObject();
                BaseModule.add(resultJson, "code", 0);
                BaseModule.add(resultJson, "message", "set pay limit success");
                bridgeContext.callBackResult(resultJson);
            }

            @Override
            public void onFailed(int code, String message) {
                JSONObject resultJson = new JSONObject();
                BaseModule.add(resultJson, "code", code);
                BaseModule.add(resultJson, "message", message);
                bridgeContext.callBackResult(resultJson);
            }
        });
    }

    @UNBridgeMethod(callName = "requestFetchPayLimit")
    public void fetchMinorLimit(
            @UNBridgeParam("country") final String country,
            @UNBridgeParam("serverId") final String serverId,
            @UNBridgeParam UNBridgeContext bridgeContext) {
        SdkLog.i("SdkInteraction", "getMinorLimit");
        Rocket.getInstance().getMinorLimit(country, serverId, new IMinorsCallback() {
            @Override
            public void onSuccess(@Nullable String s) {
                JSONObject resultJson = new JSONObject();
                BaseModule.add(resultJson, "code", 0);
                BaseModule.add(resultJson, "message", "fetch pay limit success");
                // The limit comes back from the SDK as a string, possibly null, and is stored
                // under result as that string rather than parsed into JSON.
                BaseModule.add(resultJson, "result", s);
                bridgeContext.callBackResult(resultJson);
            }

            @Override
            public void onFailed(int code, String message) {
                JSONObject resultJson = new JSONObject();
                BaseModule.add(resultJson, "code", code);
                BaseModule.add(resultJson, "message", message);
                bridgeContext.callBackResult(resultJson);
            }
        });
    }

    @UNBridgeMethod(callName = "requestPreregisterAwards")
    public void preregisterAwards(@UNBridgeParam("data") final JSONObject data) {
        SdkLog.i("SdkInteraction", "preregisterAwards");
        // Follows the pay pattern: the event is registered before the SDK call, and with no
        // UNBridgeContext the results arrive only as PREREGISTER_AWARD_RESULT events.
        UNBridge.registerEvent(PREREGISTER_AWARD_RESULT);
        Activity activity = mApplication.getCurrentActivity();
        // The award request uses the same keys and defaults as the pay request, including int
        // fields that default to 0.
        RocketPayInfo rocketPayInfo = new RocketPayInfo();
        rocketPayInfo.setSdkOpenId(data.optString("sdkOpenId"));
        rocketPayInfo.setProductId(data.optString("productId"));
        rocketPayInfo.setCurrency(data.optString("currency"));
        rocketPayInfo.setRoleId(data.optString("roleId"));
        rocketPayInfo.setRoleName(data.optString("roleName"));
        rocketPayInfo.setRoleLevel(data.optString("roleLevel"));
        rocketPayInfo.setRoleVipLevel(data.optInt("roleVipLevel"));
        rocketPayInfo.setServerId(data.optString("serverId"));
        rocketPayInfo.setExtraInfo(data.optString("extraInfo"));
        rocketPayInfo.setActivity(data.optString("activity"));
        rocketPayInfo.setGoodType(data.optInt("goodsType"));
        Rocket.getInstance().receivePreregisterAwards(activity, rocketPayInfo, new IPayCallback<RocketPayResult>() {
            @Override
            public void onSuccess(@Nullable RocketPayResult rocketPayResult) {
                SdkLog.i("SdkInteraction","receiver preregister award success, result:" + rocketPayResult);
                JSONObject resultJson = new JSONObject();
                BaseModule.add(resultJson, "code", 0);
                BaseModule.add(resultJson, "message", "receiver preregister awards success");
                if (null != rocketPayResult) {
                    BaseModule.add(resultJson, "orderId", rocketPayResult.getGameOrderId());
                    BaseModule.add(resultJson, "productId", rocketPayResult.getGameProductId());
                }
                UNBridge.sendEvent(PREREGISTER_AWARD_RESULT, resultJson);
            }

            @Override
            public void onFailed(@Nullable RocketPayResult rocketPayResult) {
                SdkLog.i("SdkInteraction","receiver preregister award failed, result:" + rocketPayResult);
                JSONObject resultJson = new JSONObject();
                // A null result gives code -1 and the fixed "RocketPayResult = null" message, and
                // order and product IDs are added only when a result exists.
                BaseModule.add(resultJson, "code", rocketPayResult != null ? rocketPayResult.getSdkCode() : -1);
                BaseModule.add(resultJson, "message", rocketPayResult != null ? rocketPayResult.getSdkMessage() : "RocketPayResult = null");
                if (null != rocketPayResult) {
                    BaseModule.add(resultJson, "orderId", rocketPayResult.getGameOrderId());
                    BaseModule.add(resultJson, "productId", rocketPayResult.getGameProductId());
                }
                UNBridge.sendEvent(PREREGISTER_AWARD_RESULT, resultJson);
            }
        });
    }
}
