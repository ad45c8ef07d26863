package app.main;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Response;

/** The HTTP library's answer under the name the SDK's callbacks take; it is the stub's SsResponse. */
public class ApiResponse2<T> extends SsResponse<T> {
    public ApiResponse2(SsResponse<T> response) {
        super(response.raw(), response.body());
    }

    public Response getRawResponse() {
        return raw();
    }

    public T getResponseBody() {
        return body();
    }
}
