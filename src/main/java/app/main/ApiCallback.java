package app.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;

/** The HTTP library's Callback under the name the SDK uses; answers arrive as ApiResponse2. */
public interface ApiCallback<T> extends Callback<T> {
    void onResponse(Call<T> call, ApiResponse2<T> response);

    @Override
    default void onResponse(Call<T> call, SsResponse<T> response) {
        // Implementers only handle ApiResponse2: a plain SsResponse is wrapped, and an
        // ApiResponse2 is passed on as it is.
        onResponse(call, response instanceof ApiResponse2 ? (ApiResponse2<T>) response : new ApiResponse2<>(response));
    }
}
