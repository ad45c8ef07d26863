package pelnefen.toutiao;

import java.util.Map;

/** How HttpFacade reaches the pay platform. */
public interface HttpClient {
    void get(String url, HttpCallback callback);

    /**
     * The parameter map holds merchant_id, timestamp, biz_content and, for orders, sign.
     */
    void post(String url, Map<String, String> parameter, HttpCallback callback);
}
