/*
 * The host runs the share SDK's GET and POST calls, which return strings and may throw;
 * checkResponseException maps a failure to an int.
 */
package com.bytedance.ttgame.module.share.api.depend;

import org.json.JSONObject;

/** How the share SDK reaches its server. */
public interface ITTShareNetworkConfig {
    String getHost();

    String executeGet(int maxLength, String url) throws Exception;

    String executePost(int maxLength, String url, JSONObject postData) throws Exception;

    int checkResponseException(Throwable exception);
}
