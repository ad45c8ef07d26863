package optional.im;

import com.bytedance.im.core.proto.Response;

/** An answer or push that came over WS, handed to the request sender like an HTTP answer. */
final class ResponseHandler {
    void run(Response response) {
        // The same path as an HTTP answer, so both matching and callbacks stay in one place.
        PacketDispatcher.getInstance().getSender().onResponse(response);
    }
}
