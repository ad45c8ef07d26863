/*
 * Carries the outcome of a payment call as mutable state: an int code, an optional finer
 * detailCode, a message, product and order identifiers, and a string map of extra data, each
 * reached through plain getters and setters. The same class holds the int constants that code and
 * detailCode are compared against. These fall into bands: several negative ranges, zero for
 * success, small positive values 1 to 9, and 201 to 206. Nothing here is synchronized, so
 * concurrent writers to one instance are not coordinated.
 */
package com.bytedance.ttgame.module.pay.api;

import java.util.HashMap;
import java.util.Map;

public class PayResult {

    /**
     * No two constants in this class share a value, so any code maps back to exactly one constant
     * name.
     */
    public final static int ERROR_SYSTEM = -5000;

    public final static int ERROR_NOT_BIND = -102;
    public final static int ERROR_LOGIN_STATE = -1002;
    public final static int ERROR_NOT_SUPPORTED = -101;
    public final static int ERROR_API_PARAMS = -1001;
    public final static int ERROR_OTHER = -103;
    public final static int ERROR_NETWORK_UNAVILABLE = -104;

    public final static int ERROR_SIGN_ERROR = -1009;

    //轮询查询单状态超过最大次数
    public final static int M_MAX_TIMES_OF_CHECK_ORDER = -6008;

    /**
     * 风控拦截
     */
    public final static int SHARK_BLOCKING = -4001;

    /**
     * SDK风控拦截
     */
    public final static int SHARK_LOCAL_BLOCKING = -40001;


    /**
     * -2008 to -2014 run consecutively, then the sequence skips to -2019; -2015 to -2018 are not
     * defined here.
     */
    public final static int ERROR_GET_GOODS_INFO = -2008;
    public final static int ERROR_GOODS_VERYFIY = -2009;
    public final static int ERROR_ORDER_HAS_CREATE = -2010;
    public final static int ERROR_CREATE_ORDER = -2011;
    public final static int ERROR_UPLOAD_TOKEN = -2012;
    public final static int ERROR_ORDER_NOT_EXIST = -2013;
    public final static int ERROR_QUERY_ORDER = -2014;
    public final static int ERROR_VISITOR_NOT_ALLOW_PAY = -2019;


    /**
     * Values 1 through 9 are each used once in this band, but they are declared out of numeric
     * order, with 4 and 2 appearing after 8.
     */
    public final static int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;


    public final static int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public final static int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;

    public final static int BILLING_RESPONSE_RESULT_ERROR = 6;

    public final static int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public final static int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public final static int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public final static int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public final static int BILLING_RESPONSE_RESULT_UPLOAD_TOKEN = 9;
    /**
     * Success response code.
     */

    public static final int SUCCESS = 0;

    /**
     * 201 to 206 form a separate positive band, so a value above 200 cannot be confused with the 1
     * to 9 codes.
     */
    public static final int PAY_RESULT_PARAMS_ERROR = 201;

    public static final int PAY_RESULT_CREATE_ORDER_ERROR = 202;

    public static final int PAY_RESULT_GOOGLE_ERROR = 203;

    public static final int PAY_RESULT_UPLOAD_TOKEN_ERROR = 204;

    public static final int PAY_RESULT_QUERY_ORDER_ERROR = 205;

    public static final int PAY_RESULT_USER_CANCEL = 206;

    /**
     * 错误码
     */
    private int code;

    /**
     * 详细的错误码
     */
    private int detailCode;

    /**
     * 错误信息
     */
    private String msg;


    /**
     * 商品ID
     */
    private String productId;

    /**
     * 支付订单号
     */
    private String orderId;

    /**
     * 扩展信息
     */
    private Map<String, String> extraInfo = new HashMap<>();


    /**
     * -6000 to -6007 are consecutive and continue into M_MAX_TIMES_OF_CHECK_ORDER at -6008
     * declared above.
     */
    public static final int M_QUERY_GOOGLE_SERVICE_ERROR = -6000;
    public static final int M_BIND_GOOGLE_SERVICE_ERROR = -6001;
    public static final int M_IABHELPER_ERROR_BILLING_NOT_SUPPORTED_IN_APP = -6002;
    public static final int M_IABHELPER_ERROR_BILLING_NOT_SUPPORTED_SUBS = -6003;
    public static final int M_IABHELPER_REMOTE_EXCEPTION = -6004;
    public static final int M_QUERY_WALLET = -6005;
    public static final int M_QUERY_PRODUCT = -6006;
    public static final int M_BUY_COINS = -6007;



    /**
     * Together with -3001 to -3007 below, these fill the consecutive range -3001 to -3011.
     */
    public final static int IABHELPER_UNKNOWN_ERROR = -3008;
    public final static int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -3009;
    public final static int IABHELPER_INVALID_CONSUMPTION = -3010;
    public final static int IABHELPER_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = -3011;

    public final static int IABHELPER_REMOTE_EXCEPTION = -3001;
    public final static int IABHELPER_BAD_RESPONSE = -3002;
    public final static int IABHELPER_VERIFICATION_FAILED = -3003;
    public final static int IABHELPER_SEND_INTENT_FAILED = -3004;
    public final static int IABHELPER_USER_CANCELLED = -3005;
    public final static int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -3006;
    public final static int IABHELPER_MISSING_TOKEN = -3007;

    /**
     * Leaves code at the int default 0, which equals SUCCESS. An unfilled result therefore reads
     * as a success until setCode is called, and msg, productId and orderId stay null.
     */
    public PayResult() {

    }

    /**
     * detailCode stays 0 and extraInfo keeps the empty map created at field initialisation.
     */
    public PayResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public void setDetailCode(int detailCode) {
        this.detailCode = detailCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the stored map itself rather than a copy, so entries added through it are seen by
     * every holder of this result.
     */
    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Replaces the reference outright, and passing null makes getExtraInfo return null afterwards.
     * The parameter is typed HashMap although the getter exposes Map.
     */
    public void setExtraInfo(HashMap<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }
}
