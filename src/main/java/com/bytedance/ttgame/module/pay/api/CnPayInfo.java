/*
 * Holds the fields of a payment order, each mapped by Gson's @SerializedName to a snake_case key
 * such as out_order_no or total_amount. Fluent setters return this, so an order can be filled in
 * one chained expression. Beyond holding data, isLocalSharkBlock decides whether the order belongs
 * to the current session. It parses the exts string as JSON and compares its device and open ids
 * with the values held by the app log context and the game SDK config. The class inherits
 * Serializable from PayInfo, so instances can be put into Intents and Bundles.
 */
package com.bytedance.ttgame.module.pay.api;

import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CnPayInfo extends PayInfo {
    @SerializedName("out_order_no")
    private String outOrderNo;

    @SerializedName("uid")
    private String uid;

    @SerializedName("merchant_id")
    private String merchantId;

    @SerializedName("app_id")
    private String appId;

    /**
     * A primitive long, so an order deserialized without total_amount reads 0 rather than null.
     */
    @SerializedName("total_amount")
    private long totalAmount;

    @SerializedName("currency")
    private String currency;

    @SerializedName("subject")
    private String subject;

    @SerializedName("body")
    private String body;

    @SerializedName("trade_time")
    private String tradeTime;

    @SerializedName("valid_time")
    private String validTime;

    @SerializedName("product_code")
    private String productCode;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("payment_type")
    private String paymentType;

    @SerializedName("trade_type")
    private String tradeType;

    @SerializedName("version")
    private String version;

    @SerializedName("sign_type")
    private String signType;

    @SerializedName("sign")
    private String sign;

    @SerializedName("notify_url")
    private String notifyUrl;

    @SerializedName("risk_info")
    private String riskInfo;

    /**
     * A JSON string read by isLocalSharkBlock; when it is null or empty, that method returns true.
     */
    @SerializedName("exts")
    private String exts;

    public String getOutOrderNo() {
        return outOrderNo;
    }

    /**
     * Each setter returns this, e.g. new CnPayInfo().setUid(u).setTotalAmount(100) builds an order
     * in one expression.
     */
    public CnPayInfo setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;

        return this;
    }

    public String getUid() {
        return uid;
    }

    public CnPayInfo setUid(String uid) {
        this.uid = uid;

        return this;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public CnPayInfo setMerchantId(String merchantId) {
        this.merchantId = merchantId;

        return this;
    }

    public String getAppId() {
        return appId;
    }

    public CnPayInfo setAppId(String appId) {
        this.appId = appId;

        return this;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public CnPayInfo setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;

        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public CnPayInfo setCurrency(String currency) {
        this.currency = currency;

        return this;
    }

    public String getSubject() {
        return subject;
    }

    public CnPayInfo setSubject(String subject) {
        this.subject = subject;

        return this;
    }

    public String getBody() {
        return body;
    }

    public CnPayInfo setBody(String body) {
        this.body = body;

        return this;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public CnPayInfo setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;

        return this;
    }

    public String getValidTime() {
        return validTime;
    }

    public CnPayInfo setValidTime(String validTime) {
        this.validTime = validTime;

        return this;
    }

    public String getProductCode() {
        return productCode;
    }

    public CnPayInfo setProductCode(String productCode) {
        this.productCode = productCode;

        return this;
    }

    public String getProductId() {
        return productId;
    }

    public CnPayInfo setProductId(String productId) {
        this.productId = productId;

        return this;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public CnPayInfo setPaymentType(String paymentType) {
        this.paymentType = paymentType;

        return this;
    }

    public String getTradeType() {
        return tradeType;
    }

    public CnPayInfo setTradeType(String tradeType) {
        this.tradeType = tradeType;

        return this;
    }

    public String getVersion() {
        return version;
    }

    public CnPayInfo setVersion(String version) {
        this.version = version;

        return this;
    }

    public String getSignType() {
        return signType;
    }

    public CnPayInfo setSignType(String signType) {
        this.signType = signType;

        return this;
    }

    public String getSign() {
        return sign;
    }

    public CnPayInfo setSign(String sign) {
        this.sign = sign;

        return this;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public CnPayInfo setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;

        return this;
    }

    public String getRiskInfo() {
        return riskInfo;
    }

    public CnPayInfo setRiskInfo(String riskInfo) {
        this.riskInfo = riskInfo;

        return this;
    }

    public String getExts() {
        return exts;
    }

    public CnPayInfo setExts(String exts) {
        this.exts = exts;

        return this;
    }

    /**
     * Returns true unless exts is JSON with a non-empty sdk_open_id and device_id, and both match
     * the current server device id and the SDK's last unique id. Trace: if exts holds sdk_open_id
     * "a" and device_id "d", and the current ids are also "a" and "d", it returns false. If the
     * current device id is "e" instead, it returns true.
     */
    public boolean isLocalSharkBlock() {
        if (TextUtils.isEmpty(exts)) {
            return true;
        }

        boolean isBlock = false;
        try {
            JSONObject jsonObject = new JSONObject(exts);
            // optString does not throw for a missing key, and the emptiness check below sends that
            // case to the block branch.
            String sdkOpenId = jsonObject.optString("sdk_open_id");
            String deviceId = jsonObject.optString("device_id");
            if (!TextUtils.isEmpty(sdkOpenId) && !TextUtils.isEmpty(deviceId)) {
                // TextUtils.equals would treat two nulls as equal, but the emptiness checks above
                // guarantee deviceId and sdkOpenId are non-empty here.
                boolean deviceIdEqual = TextUtils.equals(AppLogContext.getInstance().getServerDeviceId(), deviceId);
                boolean openIdEqual = TextUtils.equals(GameSdkConfig.getsUniqueIdLast(), sdkOpenId);
                if (deviceIdEqual && openIdEqual) {
                    isBlock = false;
                } else {
                    isBlock = true;
                }
            } else {
                isBlock = true;
            }
        } catch (JSONException e) {
            // Malformed JSON counts as a block and is logged together with the raw exts text.
            isBlock = true;
            Timber.tag("TTPayDelegate").e(exts + " parse to json error:" + e.getLocalizedMessage());
        }
        return isBlock;
    }
}
