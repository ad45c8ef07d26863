/*
 * Pairs a TaskRequest with a result limited to ApiResult subtypes, held in public final fields
 * that the constructor sets once.
 */
package pelnefen.toutiao;

public class ApiResponse<T extends ApiResult> {

    public ApiResponse(TaskRequest apiCall, T response) {
        this.apiCall = apiCall;
        this.response = response;
    }

    public final TaskRequest apiCall;
    public final T response;
}
