/*
 * API result carrying one web URI string, readable as a field or through its getter.
 */
package pelnefen.toutiao;

public class WebLink extends ApiResult {

    public WebLink(boolean success, int error) {
        super(success, error);
    }

    public String webUri;

    public String getWebUri() {
        return webUri;
    }
}
