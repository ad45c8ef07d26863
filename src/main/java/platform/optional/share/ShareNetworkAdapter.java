/*
 * Forwards the share module's host lookup, GET and POST requests and exception checks to a network
 * configuration, passing maxLength and the payload unchanged.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.depend.ITTShareNetworkConfig;

import app.main.ShareNetworkApi;

import org.json.JSONObject;

/**
 * 网络请求配置。
 */
public class ShareNetworkAdapter implements ShareNetworkApi {

    private ITTShareNetworkConfig config;

    public ShareNetworkAdapter(ITTShareNetworkConfig config) {
        this.config = config;
    }

    @Override
    public String getHost() {
        if (config != null) {
            return config.getHost();
        }
        return null;
    }

    @Override
    public String executeGet(final int maxLength, final String url) throws Exception {
        if (config != null){
            return config.executeGet(maxLength, url);
        }
        return null;
    }

    @Override
    public String executePost(int maxLength, final String url, final JSONObject jsonObject) throws Exception {
        if (config != null){
            return config.executePost(maxLength, url, jsonObject);
        }
        return null;
    }

    @Override
    public int checkException(Throwable e) {
        if (config != null) {
            return config.checkResponseException(e);
        }
        return 0;
    }
}
