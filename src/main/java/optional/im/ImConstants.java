/*
 * Mirrors the protocol enum's conversation types as plain int constants, so callers can compare
 * and store the numeric type without using the proto enum.
 */
package optional.im;

/** Constants of the IM client. */
public final class ImConstants {
    private ImConstants() {
    }

    /** The conversation types, as the protocol numbers them. */
    public static final class ConversationType {
        /**
         * Each value is read through the enum's getValue() when the class initializes, so it
         * matches the protocol's numbering.
         */
        public static final int ONE_TO_ONE_CHAT = com.bytedance.im.core.proto.ConversationType.ONE_TO_ONE_CHAT.getValue();
        public static final int GROUP_CHAT = com.bytedance.im.core.proto.ConversationType.GROUP_CHAT.getValue();
        public static final int LIVE_CHAT = com.bytedance.im.core.proto.ConversationType.LIVE_CHAT.getValue();
        public static final int BROADCAST_CHAT = com.bytedance.im.core.proto.ConversationType.BROADCAST_CHAT.getValue();

        private ConversationType() {
        }
    }
}
