package optional.im;

/**
 * An HTTP post of the IM client: the URL, the content type, and the body as bytes (or the request
 * object itself, for a network client that encodes it).
 */
public class HttpRequest {
    private final String url;
    private final String contentType;
    /**
     * Body and payload are alternatives: bytes for a client that sends them as they are, or the
     * request object for a client that encodes it.
     */
    private final byte[] body;
    private final Object payload;

    /**
     * Fields are final and copied once from the builder, so setting builder fields after build()
     * leaves this request unchanged.
     */
    private HttpRequest(Builder builder) {
        url = builder.url;
        contentType = builder.contentType;
        body = builder.body;
        payload = builder.payload;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBody() {
        return body;
    }

    public Object getPayload() {
        return payload;
    }

    public static class Builder {
        private String url;
        private String contentType;
        private byte[] body;
        private Object payload;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder payload(Object payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Nothing is checked here: an unset field stays null, even the URL.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
