/*
 * Pluggable transport: when the config supplies one, LocationApi sends its requests through
 * request and treats the returned string as the response body.
 */
package optional.location;

import android.support.annotation.Nullable;

import app.main.Header;

import java.util.List;
import java.util.Map;

public interface NetworkApi {
    String request(String baseUrl, String path,@Nullable Map<String, String> common, @Nullable Map<String,String> paramsMap, @Nullable List<Header> headers, boolean isPost);
}
