package app.main;

import com.bytedance.retrofit2.Call;

/**
 * An ApiCallback that also hears the answer before it is parsed and a failure of the network
 * itself.
 */
public interface Callback2<T> extends ApiCallback<T> {
    void onPreResponse(Call<T> call, ApiResponse2<T> response);

    /**
     * Answers that arrive with an error status are not network errors.
     */
    void onNetworkError(NetworkError error);
}
