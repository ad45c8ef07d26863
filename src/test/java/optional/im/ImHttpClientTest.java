package optional.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ProfileGetInfoRequestBody;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.StatusCode;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** The IM client's HTTP posts: a protobuf Request to the IM server, its Response back as bytes. */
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
                result.set(retryCount);
            }
        });
        for (int i = 0; i < 300 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return result.get();
    }

    private static Request profileRequest(String token, long userId) {
        return new Request.Builder().cmd(IMCMD.PROFILE_GET_INFO.getValue()).sequence_id(41L).token(token).inbox_type(0)
                .headers(Collections.singletonMap("expected_user_id", "7"))
                .body(new RequestBody.Builder().profile_get_info(new ProfileGetInfoRequestBody(userId)).build()).build();
    }

    @Test
    public void postsTheRequestAndHandsBackTheServersResponse() throws Exception {
        HttpResponse answer = (HttpResponse) post("/im/profile_get_info", profileRequest("t-7", 7L).encode());
        Response response = Response.ADAPTER.decode(answer.getBody());
        assertEquals(41L, (long) response.sequence_id);
        assertEquals(StatusCode.OK.getValue(), (int) response.status_code);
        assertEquals("user7", response.body.profile_get_info.profile.nick_name);

        Response otherToken = Response.ADAPTER.decode(((HttpResponse) post("/im/profile_get_info",
                profileRequest("stolen", 7L).encode())).getBody());
        assertEquals(StatusCode.INVALID_TOKEN.getValue(), (int) otherToken.status_code);
    }

    @Test
    public void anHttpErrorGoesToOnFailureWithItsStatus() throws Exception {
        assertEquals(400, post("/im/profile_get_info", "not protobuf".getBytes()));
    }
}
