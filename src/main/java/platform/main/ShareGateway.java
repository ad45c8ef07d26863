/*
 * Sends one GET per call, with the given headers, through a Retrofit client built for that URL by
 * the SDK's IRetrofitService, and returns the response body.
 */
package platform.main;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.sdk.module.core.internal.network.TTHttpApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** GET requests of the share and deep-link SDKs, through the SDK's HTTP client. */
public class ShareGateway {
    private static final ShareGateway INSTANCE = new ShareGateway();

    /** How a request is made: enabled adds the SDK's common parameters. */
    public static class RequestOptions {
        public boolean enabled;
    }

    public static ShareGateway getInstance() {
        return INSTANCE;
    }

    public String request(String url, Map<String, String> headers, RequestOptions options) throws Exception {
        List<Header> headerList = new ArrayList<>();
        // A null headers map sends no headers.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerList.add(new Header(entry.getKey(), entry.getValue()));
            }
        }
        // A new Retrofit instance and API proxy are created on every request.
        TTHttpApi api = ServiceManager.get().getService(IRetrofitService.class).createNewRetrofit(url).create(TTHttpApi.class);
        // A null options object sends false, so common parameters are added only when
        // options.enabled is true. execute blocks until the response arrives.
        return api.get(options != null && options.enabled, url, null, headerList, null).execute().body();
    }
}
