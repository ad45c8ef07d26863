/*
 * Receives a bind outcome: a PlatformError on failure, or an ApiResult2 of LegacyBindData on
 * success.
 */
package pelnefen.toutiao;

public interface BindResultCallback extends BaseResultCallback {
    void onBindError(PlatformError ex);

    void onBindSuccess(ApiResult2<LegacyBindData> bindResult);
}
