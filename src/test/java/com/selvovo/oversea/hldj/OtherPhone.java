package com.selvovo.oversea.hldj;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.Response;
import com.bytedance.im.core.proto.SendMessageRequestBody;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.UUID;

/**
 * Another user's phone, as the host plays it: its IM client sends a text to a conversation as the
 * client posts it to the IM server (user token-UID). A runner line: {@code static com.selvovo.oversea.hldj.OtherPhone imSend UID ID TEXT}.
 */
public final class OtherPhone {
    private OtherPhone() {
    }

    /** The message's client id, once the server took it. */
    public static String imSend(long uid, String conversationId, String text) throws Exception {
        // A fresh id for each call, so no two messages share a client id. The caller gets it back.
        String clientId = UUID.randomUUID().toString();
        // The token and the expected_user_id header both name uid: uid 42 sends "token-42" and
        // "42".
        Request request = new Request.Builder().cmd(IMCMD.SEND_MESSAGE.getValue()).sequence_id(1L).token("token-" + uid).inbox_type(0)
                .headers(Collections.singletonMap("expected_user_id", String.valueOf(uid)))
                .body(new RequestBody.Builder().send_message_body(new SendMessageRequestBody.Builder().conversation_id(conversationId)
                        .message_type(10001).content("{\"text\":\"" + text + "\"}").client_message_id(clientId).build()).build()).build();
        // The server's base URL comes from the gsdk.server.url setting. setDoOutput makes this a
        // POST of the encoded request.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("gsdk.server.url") + "/im/send_message").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(request.encode());
        }
        try (InputStream in = post.getInputStream()) {
            // A missing status counts as a refusal, as any nonzero one does.
            Integer status = Response.ADAPTER.decode(in).status_code;
            if (status == null || status != 0) {
                throw new IllegalStateException("the IM server refused the message: " + status);
            }
        }
        return clientId;
    }
}
