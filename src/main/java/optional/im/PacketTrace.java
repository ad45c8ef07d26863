package optional.im;

import com.squareup.wire.Message;

/** Logs each request and answer of the IM client with its command, when debugging. */
public final class PacketTrace {
    private PacketTrace() {
    }

    /**
     * Only the message is logged, and only when debug logging is on, so the string is not built
     * otherwise.
     */
    public static void trace(Integer cmd, String what, Message<?, ?> message) {
        if (ImLogger.isDebug()) {
            ImLogger.debug(what + " " + message);
        }
    }
}
