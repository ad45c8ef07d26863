package app.main;

import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Response;

import java.util.ArrayList;
import java.util.List;

/** The HTTP library's answer under the name the SDK's callbacks take; it is the stub's SsResponse. */
public class ApiResponse2<T> extends SsResponse<T> {
    public ApiResponse2(SsResponse<T> response) {
        // Only the wrapped answer's raw response and parsed body are handed to the superclass.
        super(response.raw(), response.body());
    }

    public Response getRawResponse() {
        return raw();
    }

    public T getResponseBody() {
        return body();
    }

    public T getBody() {
        return body();
    }

    /** The answer's headers under the SDK's Header name. */
    public List<Header> getHeaders() {
        // A new list on each call, in the order headers() gives; changing it does not change the
        // answer.
        List<Header> headers = new ArrayList<>();
        for (com.bytedance.retrofit2.client.Header header : headers()) {
            headers.add(new Header(header.getName(), header.getValue()));
        }
        return headers;
    }
}
