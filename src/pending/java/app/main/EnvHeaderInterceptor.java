/*
 * Adds an X-TT-ENV header carrying the configured environment to every request before passing it
 * down the chain.
 */
package app.main;

import java.util.ArrayList;
import java.util.List;

public class EnvHeaderInterceptor implements Interceptor {

    private String environment;

    public EnvHeaderInterceptor(String environment) {
        this.environment = environment;
    }

    @Override
    public ApiResponse2 intercept(Chain chain) throws Exception {
        Request2 request = chain.request();
        List<Header> headers = request.headers();
        // Copies the header list so the original request is untouched; an existing X-TT-ENV header
        // is kept, not replaced.
        List<Header> headersNew = new ArrayList<>(headers);
        headersNew.add(new Header("X-TT-ENV", this.environment));
        request = request.newBuilder().headers(headersNew).build();
        return chain.proceed(request);
    }
}
