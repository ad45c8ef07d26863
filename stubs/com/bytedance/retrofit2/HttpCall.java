// A small working replacement for the maker's HTTP library, written from the project's callers.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.ttnet.http.RequestContext;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Sends one built request through OkHttp and converts the answer body to the method's type:
 * String (also for an untyped Call), TypedInput, or a Gson-parsed class. A body that does not
 * parse on a non-2xx answer is left null.
 */
final class HttpCall<T> implements Call<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "retrofit-call");
        thread.setDaemon(true);
        return thread;
    });

    private final Request request;
    private final Type bodyType;
    private final RequestContext context;
    private final int maxLength;
    private final boolean streaming;
    private final AtomicBoolean executed = new AtomicBoolean();
    private volatile boolean canceled;
    private volatile okhttp3.Call okCall;

    HttpCall(Request request, Type bodyType, RequestContext context, int maxLength, boolean streaming) {
        this.request = request;
        this.bodyType = bodyType;
        this.context = context;
        this.maxLength = maxLength;
        this.streaming = streaming;
    }

    @Override
    public SsResponse<T> execute() throws Exception {
        if (!executed.compareAndSet(false, true)) {
            throw new IllegalStateException("Already executed");
        }
        okCall = client().newCall(request);
        if (canceled) {
            okCall.cancel();
        }
        okhttp3.Response response = okCall.execute();
        boolean keepOpen = false;
        try {
            List<Header> headers = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new Header(response.headers().name(i), response.headers().value(i)));
            }
            Response raw = new Response(response.request().url().toString(), response.code(), response.message(), headers);
            ResponseBody body = response.body();
            MediaType type = body.contentType();
            Class<?> rawType = CallAdapter.Factory.getRawType(bodyType);
            if (streaming && rawType != Object.class && rawType.isAssignableFrom(TypedInput.class)) {
                keepOpen = true;
                return new SsResponse<>(raw, (T) streamOf(body));
            }
            byte[] bytes = body.bytes();
            if (maxLength > 0 && bytes.length > maxLength) {
                throw new IOException("Answer of " + bytes.length + " bytes is over the limit of " + maxLength);
            }
            // The body is converted whatever the status, and only a parse failure on a non-2xx
            // answer leaves it null; Retrofit converts only 2xx answers and gives body() null for
            // the others.
            T converted;
            try {
                converted = (T) convert(bytes, type, rawType);
            } catch (RuntimeException e) {
                if (response.isSuccessful()) {
                    throw e;
                }
                converted = null;
            }
            return new SsResponse<>(raw, converted);
        } finally {
            if (!keepOpen) {
                response.close();
            }
        }
    }

    @Override
    /** Sends on a background thread and answers on the main thread, as the library does on Android. */
    public void enqueue(final Callback<T> callback) {
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            SsResponse<T> response;
            try {
                response = execute();
            } catch (Throwable t) {
                main.post(() -> callback.onFailure(this, t));
                return;
            }
            main.post(() -> callback.onResponse(this, response));
        });
    }

    @Override
    public boolean isExecuted() {
        return executed.get();
    }

    @Override
    public void cancel() {
        canceled = true;
        okhttp3.Call call = okCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public com.bytedance.retrofit2.client.Request request() {
        // Only the URL is carried into the returned Request; the library's client Request also
        // gives the method, headers and body.
        return new com.bytedance.retrofit2.client.Request(request.url().toString());
    }

    /** RequestContext timeouts above zero (milliseconds) replace the client's for this call. */
    private OkHttpClient client() {
        if (context == null) {
            return CLIENT;
        }
        OkHttpClient.Builder builder = CLIENT.newBuilder();
        if (context.timeout_connect > 0) {
            builder.connectTimeout(context.timeout_connect, TimeUnit.MILLISECONDS);
        }
        if (context.timeout_read > 0) {
            builder.readTimeout(context.timeout_read, TimeUnit.MILLISECONDS);
        }
        if (context.timeout_write > 0) {
            builder.writeTimeout(context.timeout_write, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }

    private Object convert(byte[] bytes, MediaType type, Class<?> rawType) {
        if (rawType == String.class || rawType == Object.class) {
            Charset charset = type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8);
            return new String(bytes, charset);
        }
        if (rawType.isAssignableFrom(TypedByteArray.class)) {
            return new TypedByteArray(type == null ? null : type.toString(), bytes);
        }
        // Gson is the only converter here; no converter factory is consulted, unlike Retrofit,
        // which converts through the factories added to its builder.
        return Retrofit.GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), bodyType);
    }

    private static TypedInput streamOf(final ResponseBody body) {
        final MediaType type = body.contentType();
        return new TypedInput() {
            @Override
            public String mimeType() {
                return type == null ? null : type.toString();
            }

            @Override
            public long length() {
                return body.contentLength();
            }

            @Override
            public InputStream in() {
                return body.byteStream();
            }
        };
    }
}
