package app.main;

/**
 * Reports the outcome of one send request.
 */
public interface ResultCallback {

    /**
     * the req send success
     */
    void onSuccess();

    /**
     * the req send failure
     *
     * @param reason failed reason
     */
    void onFailure(String reason);
}
