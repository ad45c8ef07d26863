/*
 * Receives a bind outcome: a PlatformError on failure, or an ApiResult2 of BindData on success.
 */
package pelnefen.toutiao;

public interface BindCallback extends AuthCallback {
    void onBindError(PlatformError ex);

    void onBindSuccess(ApiResult2<BindData> bindResult);
}
