package pelnefen.toutiao;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The passport client's HTTP: each call runs on the caller's thread.
 */
public interface NetworkClient {
    /**
     * Each call blocks its caller, so these calls belong off the main thread.
     */
    NetworkResponse executeGet(int socketTimeOut, String url, List<NetworkParam> headers) throws Exception;

    NetworkResponse executePost(int socketTimeOut, String url, Map<String, String> params, List<NetworkParam> headers) throws Exception;

    /**
     * Here the headers are a Map and the params a list, the reverse of the other calls.
     */
    NetworkResponse postFile(int socketTimeOut, String url, Map<String, String> headers, String key,
                             String filePath, List<NetworkParam> params) throws Exception;

    /** A local error code for the failure (e.g. -100030 for a certificate out of date), else 0. */
    int checkResponseException(Context context, Throwable e);
}
