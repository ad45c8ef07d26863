package pelnefen.toutiao;

/**
 * Result callback for upload tasks; on failure both an internal code and a network code are given.
 */
public interface UploadCallback<T> {

    void onSuccess(T t);

    /**
     * statusCode为内部错误码，
     * subCode为网络请求相关的错误码
     *
     * @param statusCode 内部错误码
     * @param subCode    网络错误码
     * @param msg        错误信息
     */
    void onFailed(int statusCode, int subCode, String msg);
}
