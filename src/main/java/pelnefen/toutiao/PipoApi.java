/*
 * Contract for a request task that can be started and cancelled, plus builders for endpoint URLs;
 * each builder reads ApiConfig.HOST on every call, so changing the host affects URLs built
 * afterwards.
 */
package pelnefen.toutiao;

/**
 * API 接口
 */
public interface PipoApi {
    void execute();

    void cancel();

    static String getTradeUrl() {
        return ApiConfig.HOST + "/pipo/trade/v1";
    }

    static String getUploadTokenUrl() {
        return ApiConfig.HOST +
                "/pipo/inner/receipt/v1";
    }

    static String getSubscriptionUploadTokenUrl() {
        return ApiConfig.HOST + "/pipo/inner/subscription/upload_token/v1";
    }

    static String getQueryOrderUrl() {
        return ApiConfig.HOST +
                "/pipo/inner/order/query/v1";
    }

    static String getSubscriptionQueryOrderUrl() {
        return ApiConfig.HOST + "/pipo/inner/subscription/query/v1";
    }
}
