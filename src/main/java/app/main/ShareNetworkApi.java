package app.main;

import org.json.JSONObject;

/** How the share SDK reaches its server. */
public interface ShareNetworkApi {
    String getHost();

    /**
     * Throws on a failed request; a null body counts as no share info.
     */
    String executeGet(int maxLength, String url) throws Exception;

    String executePost(int maxLength, String url, JSONObject jsonObject) throws Exception;

    int checkException(Throwable e);
}
