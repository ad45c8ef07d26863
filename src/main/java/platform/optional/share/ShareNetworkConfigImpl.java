/*
 * Gives the share module its server host and makes its GET and POST calls through the framework's
 * Retrofit service. A new Retrofit instance is built from the request URL on each call.
 */
package platform.optional.share;

import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.share.api.depend.ITTShareNetworkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.network.TTHttpApi;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;

import org.json.JSONObject;

/**
 * 分享 网络
 *
 */
public class ShareNetworkConfigImpl implements ITTShareNetworkConfig {
    private static final String VA_HOST = "https://share-va.example";
    private static final String SG_HOST = "https://share-sg.example";
    private static final String DEFAULT_HOST = "https://share.example";


    @Override
    public String getHost() {
        // A non-empty server system property overrides the flavor-based choice; exactly one
        // trailing slash is removed, so a value ending in two slashes keeps one.
        String server = System.getProperty("gsdk.server.url");
        if (server != null && !server.isEmpty()) {
            return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        }
        // International builds choose the regional host according to whether I18nUtils reports
        // America; other builds use the default host.
        if (FlavorUtilKt.isI18nFlavor()) {
            return I18nUtils.isAmerica() ? VA_HOST : SG_HOST;
        } else {
            return DEFAULT_HOST;
        }
    }

    @Override
    public String executeGet(int timeout, String url) throws Exception {
        // Exceptions are logged and become a null result instead of reaching the caller.
        try {
            final ServiceManager serviceManager = ServiceManager.get();
            final IRetrofitService retrofitService = serviceManager.getService(IRetrofitService.class);
            final TTHttpApi api = retrofitService.createNewRetrofit(url).create(TTHttpApi.class);
            return api.get(false, url, null, null, null).execute().body();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String executePost(int timeout, String url, JSONObject postData) throws Exception {
        // postData must not be null; its string form is sent as bytes in the platform default
        // charset with no MIME type, and failures propagate to the caller, unlike in executeGet.
        final String data = postData.toString();
        final byte[] body = data.getBytes();
        final ServiceManager serviceManager = ServiceManager.get();
        final IRetrofitService retrofitService = serviceManager.getService(IRetrofitService.class);
        TTHttpApi api = retrofitService.createNewRetrofit(url).create(TTHttpApi.class);
        return api.doPost(url, null, new TypedByteArray(null, body)).execute().body();
    }

    @Override
    public int checkResponseException(Throwable exception) {
        // Logs the error and returns 0 for every exception.
        exception.printStackTrace();
        return 0;
    }

}
