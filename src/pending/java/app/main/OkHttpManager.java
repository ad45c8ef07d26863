/*
 * Holds one process-wide OkHttpClient. It is built on the first getClient call from a base client,
 * with 60000 ms values passed to the builder and HTTP/1.1 as the only protocol, and the same
 * client is returned on later calls.
 */
package app.main;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class OkHttpManager {
    public static final String TAG = "OkHttpManager";
    private static final int CONNECT_TIMEOUT = 60000;
    private static final int IO_TIMEOUT = 60000;

    private OkHttpClient client;
    private OkHttpClient clientBuilder;

    private static final OkHttpManager INSTANCE = new OkHttpManager();

    private OkHttpManager() {
        clientBuilder = new OkHttpClient();
    }

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        if (client != null) {
            return client;
        }

        // newBuilder starts from the base client's settings and leaves that base client unchanged.
        OkHttpClient.Builder builder = clientBuilder.newBuilder();
        builder.e(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.f(IO_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.g(IO_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.dj(true);
        // With HTTP/1.1 as the only protocol, this client never negotiates HTTP/2.
        builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        client = builder.build();

        return client;
    }

}
