package app.optional.im;

import optional.im.ImConstants;

/** Enumerations of the IM service. */
public final class ImEnums {
    private ImEnums() {
    }

    /** The conversation types: one to one, group, chat room, broadcast. */
    public static final class ConversationType {
        /**
         * Mirrors of the IM client's constants, so callers need not import them.
         */
        public static final int SINGLE = ImConstants.ConversationType.ONE_TO_ONE_CHAT;
        public static final int GROUP = ImConstants.ConversationType.GROUP_CHAT;
        /**
         * CHAT_ROOM is the client's LIVE_CHAT.
         */
        public static final int CHAT_ROOM = ImConstants.ConversationType.LIVE_CHAT;
        public static final int BROADCAST = ImConstants.ConversationType.BROADCAST_CHAT;

        private ConversationType() {
        }
    }
}
