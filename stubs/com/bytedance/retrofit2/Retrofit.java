// A small working replacement for the maker's HTTP library, written from the project's callers.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttnet.http.RequestContext;
import com.google.gson.Gson;
import com.ss.android.common.applog.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Makes interface proxies whose methods send HTTP requests through OkHttp. The request is read
 * from the method's annotations: GET or POST with a path relative to the base URL, or a @Url
 * argument (relative or absolute), @Path, @Query, @QueryMap, @Field, @FieldMap (a form body with
 * @FormUrlEncoded), @Body, @HeaderList, @AddCommonParam, @ExtraInfo, @MaxLength and @Streaming.
 * Annotations are matched by their simple name, so Square's retrofit2.http ones work as well.
 * A method returns a Call, or what a registered CallAdapter.Factory makes of one.
 */
public final class Retrofit {
    static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final HttpUrl baseUrl;
    private final List<CallAdapter.Factory> adapterFactories;

    private Retrofit(HttpUrl baseUrl, List<CallAdapter.Factory> adapterFactories) {
        this.baseUrl = baseUrl;
        this.adapterFactories = adapterFactories;
    }

    public static final class Builder {
        private String baseUrl;
        private final List<CallAdapter.Factory> adapterFactories = new ArrayList<>();

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            adapterFactories.add(factory);
            return this;
        }

        /** A base URL that is not http(s) is an error; every method then needs an absolute @Url. */
        public Retrofit build() {
            // A missing base URL is accepted here, whereas Retrofit's build() throws when none was
            // set.
            HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
            if (baseUrl != null && base == null) {
                throw new IllegalArgumentException("Illegal base URL: " + baseUrl);
            }
            return new Retrofit(base, new ArrayList<>(adapterFactories));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return service.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                    }
                }
                if (method.isDefault()) {
                    return InvocationHandler.invokeDefault(proxy, method, args);
                }
                return adapt(method, args == null ? new Object[0] : args);
            }
        };
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, handler);
    }

    private Object adapt(Method method, Object[] args) throws IOException {
        Type returnType = method.getGenericReturnType();
        if (CallAdapter.Factory.getRawType(returnType) == Call.class) {
            Type bodyType = returnType instanceof ParameterizedType
                    ? CallAdapter.Factory.getParameterUpperBound(0, (ParameterizedType) returnType)
                    : Object.class;
            return newCall(method, args, bodyType);
        }
        for (CallAdapter.Factory factory : adapterFactories) {
            CallAdapter<?> adapter = factory.createCallAdapter(returnType, method.getAnnotations(), this);
            if (adapter != null) {
                return adapter.adapt(newCall(method, args, adapter.responseType()));
            }
        }
        throw new IllegalArgumentException("No call adapter for " + returnType + " of " + method);
    }

    private HttpCall<Object> newCall(Method method, Object[] args, Type bodyType) throws IOException {
        String httpMethod = null;
        String path = "";
        boolean formEncoded = false;
        boolean streaming = false;
        for (Annotation annotation : method.getAnnotations()) {
            String name = annotation.annotationType().getSimpleName();
            // Only GET and POST are recognised, so a method with another HTTP-method annotation
            // such as @PUT or @DELETE is rejected below, and a method-level @Headers is ignored.
            if (name.equals("GET") || name.equals("POST")) {
                httpMethod = name;
                path = stringValue(annotation);
            } else if (name.equals("FormUrlEncoded")) {
                formEncoded = true;
            } else if (name.equals("Streaming")) {
                streaming = true;
            }
        }
        if (httpMethod == null) {
            throw new IllegalArgumentException("No @GET or @POST on " + method);
        }

        List<String[]> queries = new ArrayList<>();
        FormBody.Builder form = formEncoded ? new FormBody.Builder() : null;
        Request.Builder request = new Request.Builder();
        RequestBody body = null;
        boolean addCommonParams = false;
        RequestContext context = null;
        int maxLength = 0;

        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            for (Annotation annotation : parameterAnnotations[i]) {
                switch (annotation.annotationType().getSimpleName()) {
                    case "Url":
                        if (arg != null) {
                            path = arg.toString();
                        }
                        break;
                    case "Path":
                        // A placeholder that is not in the path leaves it unchanged, and a null
                        // argument becomes the text null; Retrofit rejects both.
                        path = path.replace("{" + stringValue(annotation) + "}",
                                URLEncoder.encode(String.valueOf(arg), "UTF-8").replace("+", "%20"));
                        break;
                    case "Query":
                        if (arg != null) {
                            // The argument is added once through toString(), so a list or array
                            // gives one parameter, not one per element as in Retrofit, and
                            // @Query's encoded flag is not read.
                            queries.add(new String[]{stringValue(annotation), arg.toString()});
                        }
                        break;
                    case "QueryMap":
                        if (arg != null) {
                            for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                                // Null keys or values are skipped here, and in the @FieldMap loop
                                // below, where Retrofit throws.
                                if (entry.getKey() != null && entry.getValue() != null) {
                                    queries.add(new String[]{entry.getKey().toString(), entry.getValue().toString()});
                                }
                            }
                        }
                        break;
                    case "Field":
                        // Without @FormUrlEncoded a @Field or @FieldMap argument is dropped
                        // silently, where Retrofit throws.
                        if (arg != null && form != null) {
                            form.add(stringValue(annotation), arg.toString());
                        }
                        break;
                    case "FieldMap":
                        if (arg != null && form != null) {
                            boolean encoded = booleanValue(annotation, "encode");
                            for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                                if (entry.getKey() == null || entry.getValue() == null) {
                                    continue;
                                }
                                if (encoded) {
                                    form.addEncoded(entry.getKey().toString(), entry.getValue().toString());
                                } else {
                                    form.add(entry.getKey().toString(), entry.getValue().toString());
                                }
                            }
                        }
                        break;
                    case "Body":
                        body = toBody(arg);
                        break;
                    case "HeaderList":
                        if (arg != null) {
                            for (Object header : (List<?>) arg) {
                                addHeader(request, header);
                            }
                        }
                        break;
                    case "AddCommonParam":
                        addCommonParams = Boolean.TRUE.equals(arg);
                        break;
                    case "ExtraInfo":
                        if (arg instanceof RequestContext) {
                            context = (RequestContext) arg;
                        }
                        break;
                    case "MaxLength":
                        maxLength = arg instanceof Number ? ((Number) arg).intValue() : 0;
                        break;
                    // Other parameter annotations, @Header among them, and unannotated parameters
                    // are skipped without error; Retrofit applies @Header and rejects a parameter
                    // with no annotation.
                    default:
                        break;
                }
            }
        }

        HttpUrl url = baseUrl != null ? baseUrl.resolve(path) : HttpUrl.parse(path);
        if (url == null) {
            throw new IllegalArgumentException("Bad URL " + path + " against base " + baseUrl);
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (String[] query : queries) {
            urlBuilder.addQueryParameter(query[0], query[1]);
        }
        String finalUrl = urlBuilder.build().toString();
        if (addCommonParams) {
            // The app's hook, where it set one, adds its common parameters (AppLog's among them).
            com.bytedance.frameworks.baselib.network.http.NetworkParams.ApiProcessHook hook =
                    com.bytedance.frameworks.baselib.network.http.NetworkParams.getApiProcessHook();
            finalUrl = hook != null ? hook.addCommonParams(finalUrl, true) : AppLog.addCommonParams(finalUrl, false);
        }
        finalUrl = onStandInScheme(finalUrl);
        request.url(finalUrl);

        if (form != null) {
            body = form.build();
        }
        if (httpMethod.equals("POST")) {
            request.post(body != null ? body : RequestBody.create(new byte[0], null));
        } else {
            request.get();
        }
        return new HttpCall<>(request.build(), bodyType, context, maxLength, streaming);
    }

    private static RequestBody toBody(Object arg) throws IOException {
        if (arg == null) {
            return null;
        }
        if (arg instanceof TypedOutput) {
            TypedOutput output = (TypedOutput) arg;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            output.writeTo(bytes);
            MediaType type = output.mimeType() == null ? null : MediaType.parse(output.mimeType());
            return RequestBody.create(bytes.toByteArray(), type);
        }
        // Any other object always becomes Gson JSON: the builder takes no converter factory,
        // unlike Retrofit's addConverterFactory.
        return RequestBody.create(GSON.toJson(arg), JSON);
    }

    /** Header objects of any class are read through their getName() and getValue(). */
    /**
     * A URL on the host and port of the gsdk.server.url setting (the stand-in server on this machine)
     * takes that setting's scheme, so the SDK's https URLs built on that host reach it.
     */
    private static String onStandInScheme(String url) {
        String base = System.getProperty("gsdk.server.url");
        HttpUrl server = base == null || base.isEmpty() ? null : HttpUrl.parse(base);
        HttpUrl target = HttpUrl.parse(url);
        if (server == null || target == null || !server.host().equals(target.host()) || server.port() != target.port()
                || server.scheme().equals(target.scheme())) {
            return url;
        }
        return target.newBuilder().scheme(server.scheme()).port(server.port()).build().toString();
    }

    private static void addHeader(Request.Builder request, Object header) {
        if (header == null) {
            return;
        }
        try {
            Object name = header.getClass().getMethod("getName").invoke(header);
            Object value = header.getClass().getMethod("getValue").invoke(header);
            if (name != null && value != null) {
                request.addHeader(name.toString(), value.toString());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Header without getName()/getValue(): " + header, e);
        }
    }

    private static String stringValue(Annotation annotation) {
        try {
            Object value = annotation.annotationType().getMethod("value").invoke(annotation);
            return value == null ? "" : value.toString();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    private static boolean booleanValue(Annotation annotation, String name) {
        try {
            return Boolean.TRUE.equals(annotation.annotationType().getMethod(name).invoke(annotation));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
