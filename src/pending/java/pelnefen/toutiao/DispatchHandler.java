/*
 * Package-private callback whose deprecated handleDispatch takes a raw ApiResponse, leaving the
 * result type unchecked.
 */
package pelnefen.toutiao;

interface DispatchHandler {
    @Deprecated
    void handleDispatch(ApiResponse response);
}
