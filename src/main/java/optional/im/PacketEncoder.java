package optional.im;

import android.util.Pair;

import com.bytedance.im.core.proto.Request;

/**
 * Encodes a request for a websocket frame: the payload encoding ("pb") and the protobuf bytes. A
 * request larger than a frame takes is refused with -2004, which sends it over HTTP instead.
 */
public final class PacketEncoder {
    public static final String ENCODING_PB = "pb";
    static final int ERROR_NO_REQUEST = -2003;
    static final int ERROR_TOO_LARGE = -2004;
    static final int ERROR_ENCODE = -2002;
    /**
     * 64 * 1024 = 65536 bytes; a request of exactly that size still passes.
     */
    static final int MAX_FRAME_BYTES = 64 * 1024;

    private PacketEncoder() {
    }

    public static Pair<String, byte[]> encode(Request request) throws EncodeException {
        // A null request ends with -2003.
        if (request == null) {
            throw new EncodeException(ERROR_NO_REQUEST);
        }
        byte[] bytes;
        try {
            bytes = request.encode();
        } catch (RuntimeException e) {
            throw new EncodeException(ERROR_ENCODE);
        }
        if (bytes.length > MAX_FRAME_BYTES) {
            throw new EncodeException(ERROR_TOO_LARGE);
        }
        return new Pair<>(ENCODING_PB, bytes);
    }
}
