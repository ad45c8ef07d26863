/*
 * Hook asked, given a route and a response, for a follow-up request; null means there is none.
 */
package app.main;

import java.io.IOException;

import javax.annotation.Nullable;

public interface ProxyAuthenticator {
    /**
     * Never supplies a request.
     */
    ProxyAuthenticator NONE = new ProxyAuthenticator() {
        @Override
        public Request2 authenticate(Route route, Response2 response) {
            return null;
        }
    };

    @Nullable
    Request2 authenticate(Route route, Response2 response) throws IOException;
}
