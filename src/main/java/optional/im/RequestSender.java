package optional.im;

import com.bytedance.im.core.proto.Response;

import java.util.List;

/** Carries packets to the server and hands their answers to the result handler. */
public interface RequestSender {
    void send(ImPacket packet);

    void onResponse(Response response);

    void setResultHandler(SafeHandler resultHandler);

    /**
     * Drops every request still waiting.
     */
    void cancelAll();

    /**
     * Drops the callbacks waiting on these sequence ids.
     */
    void clearCallbacks(List<Long> sequenceIds);
}
