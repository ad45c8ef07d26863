package optional.im;

import java.util.List;

/** All the members of a conversation, as the server gives them now. */
final class ParticipantQuery {
    private final ResultCallback2<List<ConversationMember>> callback;

    ParticipantQuery() {
        this(null);
    }

    ParticipantQuery(ResultCallback2<List<ConversationMember>> callback) {
        this.callback = callback;
    }

    long run(String conversationId, PacketCallback packetCallback) {
        // The request is made through ConversationDeleter with 0 as its second argument; the
        // callback may be null.
        return new ConversationDeleter(callback).request(conversationId, 0L, packetCallback);
    }
}
