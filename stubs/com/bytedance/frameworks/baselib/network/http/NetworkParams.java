// Small replacement for the maker's network library: the app's hook that adds its own common
// parameters to the URL of each request marked @AddCommonParam.
package com.bytedance.frameworks.baselib.network.http;

public class NetworkParams {
    public interface ApiProcessHook {
        String addCommonParams(String url, boolean isApi);
    }

    private static volatile ApiProcessHook apiProcessHook;

    public static void setApiProcessHook(ApiProcessHook hook) {
        apiProcessHook = hook;
    }

    public static ApiProcessHook getApiProcessHook() {
        return apiProcessHook;
    }
}
