package app.optional.rating;

import java.util.Map;

/** The host app's network, through which the library asks its server. */
public interface PraiseDialogNetworkConfig {
    /** The state reported to the caller for a request that failed with e. */
    int checkResponseException(Throwable e);

    /**
     * Called on a background thread; the returned text must be a JSON object.
     */
    String executeGet(int connectionTimeout, String url) throws Exception;

    String executePost(int connectionTimeout, String url, Map<String, String> postParams) throws Exception;
}
