package optional.im;

import com.bytedance.im.core.proto.StatusCode;

/** The conversation types, and the answer codes that a task acts on. */
public final class ConversationType {
    /**
     * Copied from ImConstants.ConversationType, so the two always agree.
     */
    public static final int ONE_TO_ONE_CHAT = ImConstants.ConversationType.ONE_TO_ONE_CHAT;
    public static final int GROUP_CHAT = ImConstants.ConversationType.GROUP_CHAT;
    public static final int LIVE_CHAT = ImConstants.ConversationType.LIVE_CHAT;
    public static final int BROADCAST_CHAT = ImConstants.ConversationType.BROADCAST_CHAT;

    private ConversationType() {
    }

    /** Codes of an answer: the session is gone, the token expired, the conversation of a send is gone. */
    public static final class ErrorCodes {
        /**
         * Read from the proto's StatusCode when the class loads, so they follow whatever values it
         * defines.
         */
        public static final int LOGOUT = StatusCode.INVALID_TOKEN.getValue();
        public static final int TOKEN_EXPIRED = StatusCode.EXPIRED_TOKEN.getValue();
        public static final int SEND_FAILED = StatusCode.MESSAGE_TARGET_CONVERSATION_NOT_EXIST.getValue();

        private ErrorCodes() {
        }
    }
}
