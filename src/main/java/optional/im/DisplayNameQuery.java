/*
 * Asks the server to take the current user out of a conversation. Once the server agrees, it marks
 * the local conversation as no longer joined, removes it and reports the conversation id as the
 * result. Only conversations the client already knows are sent.
 */
package optional.im;

import com.bytedance.im.core.proto.ConversationLeaveRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

/** The user leaves a conversation; the client then drops it. The result is the conversation's id. */
final class DisplayNameQuery extends ConversationOpTask<String> {
    DisplayNameQuery() {
        this(null);
    }

    DisplayNameQuery(ResultCallback2<String> callback) {
        super(IMCMD.LEAVE_CONVERSATION, callback);
    }

    /**
     * Behaves exactly as run(conversationId, callback).
     */
    long run(String conversationId, PacketCallback callback, boolean includeAlias) {
        return run(conversationId, callback);
    }

    long run(String conversationId, PacketCallback callback) {
        ConversationEntity conversation = known(conversationId);
        if (conversation == null) {
            // An unknown conversation returns -1 and no request is sent.
            return -1L;
        }
        ConversationLeaveRequestBody body = new ConversationLeaveRequestBody.Builder().conversation_id(conversationId)
                .conversation_short_id(conversation.getConversationShortId()).conversation_type(conversation.getConversationType()).build();
        // The id goes with the packet as its param, and apply reads it back to find the
        // conversation.
        return sendFor(conversation, new RequestBody.Builder().conversation_leave_body(body).build(), callback, conversationId);
    }

    @Override
    protected Integer status(ImPacket packet) {
        // A missing leave body gives null; otherwise the result is the server's status, passed
        // through orZero.
        return packet.getResponse().body.conversation_leave_body == null ? null
                : orZero(packet.getResponse().body.conversation_leave_body.status);
    }

    @Override
    protected String apply(ImPacket packet) {
        String conversationId = (String) packet.getParams()[0];
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation != null) {
            conversation.setIsMember(false);
            ConversationManager.getInstance().removeConversation(conversation);
        }
        // The id is returned even when the conversation was already gone locally.
        return conversationId;
    }
}
