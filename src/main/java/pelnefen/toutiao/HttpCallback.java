package pelnefen.toutiao;

/** A pay platform request's answer: the body text, or the HTTP status (-1 without one) and a message. */
public interface HttpCallback {
    /**
     * The callers here treat a body that does not parse as a failure.
     */
    void onResponse(String json);

    void onFailed(int statusCode, String errString);
}
