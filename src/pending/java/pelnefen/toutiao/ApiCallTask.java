/*
 * Binds the two type arguments of BaseEnqueueHandler to ApiRequest and ApiResult2 of ApiPayload,
 * and declares no members.
 */
package pelnefen.toutiao;

public abstract class ApiCallTask extends BaseEnqueueHandler<ApiRequest, ApiResult2<ApiPayload>> {
}
