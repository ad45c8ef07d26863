package optional.im;

/** Hears how an IM HTTP post ended, with the host and address it went to and its retries. */
public interface HttpCallback {
    /**
     * Each outcome names the host and address the post reached and its retry count.
     */
    void onSuccess(HttpResponse response, String host, String ipAddr, int retryCount);

    void onFailure(Exception e, String host, String ipAddr, int retryCount);
}
