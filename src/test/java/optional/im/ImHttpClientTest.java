package optional.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** The IM client's HTTP posts: an HTTP error goes to the callback's failure with its status. */
@RunWith(GameServerRunner.class)
public class ImHttpClientTest extends AppTestBase {

    private static Object post(String path, byte[] body) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        ImHttpClient.send(new HttpRequest.Builder().url(System.getProperty("gsdk.server.url") + path)
                .contentType("application/x-protobuf").body(body).build(), new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response, String host, String ipAddr, int retryCount) {
                result.set(response);
            }

            @Override
            public void onFailure(Exception e, String host, String ipAddr, int retryCount) {
                // Stores the failure callback's last int as an Integer. The test expects 400
                // there, while a success stores an HttpResponse and fails the assertion.
                result.set(retryCount);
            }
        });
        // Each round advances the main looper 50 ms and waits 20 ms of real time, for up to 300
        // rounds (about 6 s of real time); if no callback has come by then, null is returned.
        for (int i = 0; i < 300 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void anHttpErrorGoesToOnFailureWithItsStatus() throws Exception {
        assertEquals(400, post("/im/profile_get_info", "not protobuf".getBytes()));
    }
}
