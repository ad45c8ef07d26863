/*
 * A passport answer of type T: success, or the response with an error code.
 */
package pelnefen.toutiao;

public interface BdAccountCallback<T> {
    void onSuccess(T response);

    void onError(T response, int errorCode);
}
