/*
 * Sends a raw HTTP POST built from an HttpRequest through the SDK's Retrofit service and reports
 * the outcome to an HttpCallback asynchronously. send creates a Retrofit instance for the request
 * URL, posts the body typed with the request's content type, and enqueues the call. The anonymous
 * Callback2 maps missing responses, transport errors and non-2xx statuses to onFailure, and turns
 * successful bodies into an HttpResponse. readBytes drains the response stream into memory.
 */
package optional.im;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.ttgame.framework.module.network.IRetrofitService;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.im.utils.IMHttpApi;

import app.main.Callback2;
import app.main.NetworkError;
import app.main.ApiResponse2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import timber.log.Timber;

public class ImHttpClient {
    private static final String TAG = ImHttpClient.class.getSimpleName();

    /**
     * Returns right after enqueuing. A null request sends nothing and never calls the listener.
     * The Accept header reuses the request's content type, and doPost receives the same URL that
     * was used to build the Retrofit instance.
     */
    public static void send(final HttpRequest event, final HttpCallback listener) {
        if (event == null) {
            return;
        }
        Call<TypedInput> sendRawHttpJson = ServiceManager.get()
                                                            .getService(IRetrofitService.class)
                                                            .createNewRetrofit(event.getUrl())
                                                            .create(IMHttpApi.class)
                                                            .doPost(event.getUrl(), Collections.singletonList(new Header("Accept", event.getContentType())), new TypedByteArray(event.getContentType(), event.getBody()));

        sendRawHttpJson.enqueue(new Callback2<TypedInput>() {
            @Override
            public void onResponse(Call<TypedInput> call, ApiResponse2<TypedInput> rsp) {
                if (listener == null) {
                    return;
                }
                if (rsp == null || rsp.getRawResponse() == null) {
                    // A missing response is routed through this callback's own onFailure, so the
                    // listener sees status 400 with an Exception wrapping a null cause.
                    onFailure(call, (Throwable)null);
                } else {
                    Response rawResp = rsp.getRawResponse();
                    // Non-2xx responses go to onFailure with the real HTTP status and the reason
                    // text as the message.
                    if (!rawResp.isSuccessful()) {
                        listener.onFailure(new Exception(rawResp.getReason()), "", "", rawResp.getStatus());
                    } else {
                        // If the body cannot be read, readBytes returns null and onSuccess still
                        // runs, with a null body in the HttpResponse.
                        byte[] resultBytes = readBytes(rsp.getResponseBody());
                        HttpResponse imResponse = (new HttpResponse.Builder()).setStatus(rawResp.getStatus()).setReason(rawResp.getReason()).setBody(resultBytes).build();
                        listener.onSuccess(imResponse, "", "", rawResp.getStatus());
                    }
                }
            }

            @Override
            public void onFailure(Call<TypedInput> call, Throwable error) {
                if (listener != null) {
                    listener.onFailure(new Exception(error), "", "", 400);
                }
            }

            // Pre-response and network-error notifications are ignored; only onResponse and
            // onFailure reach the listener.
            @Override
            public void onPreResponse(Call<TypedInput> retrofitCall, ApiResponse2<TypedInput> apiResponse) {
            }

            @Override
            public void onNetworkError(NetworkError networkError) {
            }
        });
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, and closes both streams in
     * finally. Returns null for a null body or when reading throws, after logging the exception.
     */
    private static byte[] readBytes(TypedInput body) {
        if (body == null) {
            return null;
        } else {
            InputStream in = null;
            ByteArrayOutputStream buffer = null;

            byte[] result;
            try {
                byte[] bt = new byte[1024];
                in = body.in();
                buffer = new ByteArrayOutputStream();

                int len;
                while (true) {
                    if (-1 != (len = in.read(bt))) {
                        buffer.write(bt, 0, len);
                        continue;
                    }

                    result = buffer.toByteArray();
                    break;
                }
            } catch (Exception e) {
                Timber.tag(TAG).e(e);
                return null;
            } finally {
                if (buffer != null) {
                    try {
                        buffer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return result;
        }
    }
}
