/*
 * Holds what a NetworkClient call returns; each field is set once in the constructor. The header
 * list is kept as the reference passed in. PassportClient reads only the body.
 */
package pelnefen.toutiao;

import java.util.List;

/** An HTTP answer: the URL asked, its status, headers and body. */
public class NetworkResponse {
    private final String url;
    private final int status;
    private final List<NetworkParam> headers;
    private final String body;

    public NetworkResponse(String url, int status, List<NetworkParam> headers, String body) {
        this.url = url;
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public List<NetworkParam> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }
}
