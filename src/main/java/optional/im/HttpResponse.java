/*
 * Holds a status, reason and body taken from a Builder at build time, with no setters afterwards.
 */
package optional.im;

/** The answer to an IM HTTP post: status, reason and the body's bytes. */
public class HttpResponse {
    private final int status;
    private final String reason;
    private final byte[] body;

    /**
     * A Builder given no values yields status 0 and a null reason and body.
     */
    private HttpResponse(Builder builder) {
        status = builder.status;
        reason = builder.reason;
        body = builder.body;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public byte[] getBody() {
        return body;
    }

    public static class Builder {
        private int status;
        private String reason;
        private byte[] body;

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setReason(String reason) {
            this.reason = reason;
            return this;
        }

        /**
         * Keeps the caller's array itself, so later writes to it show through the built response's
         * getBody.
         */
        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        /**
         * Each call makes a fresh response from the builder's current values, so the builder can
         * be reused.
         */
        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
