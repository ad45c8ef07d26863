package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MarkConversationReadRequestBody;
import com.bytedance.im.core.proto.MarkConversationReadResponseBody;
import com.bytedance.im.core.proto.RequestBody;

/**
 * Marks a conversation read, up to a message's index when one is given; the server
 * (MARK_CONVERSATION_READ) keeps the user's read index and answers what stays unread.
 */
final class ReadMarkTask extends BaseImTask<Long> {
    ReadMarkTask() {
        super(IMCMD.MARK_CONVERSATION_READ.getValue());
    }

    /**
     * Marks read locally through the manager; nothing is sent from here.
     */
    void run(String conversationId) {
        ConversationManager.getInstance().markRead(conversationId);
    }

    void run(String conversationId, long messageIndex) {
        ConversationManager.getInstance().markReadIndex(conversationId, messageIndex);
    }

    /** Tells the server the conversation is read up to the index (0: all of it). */
    void send(ConversationEntity conversation, long readIndex) {
        MarkConversationReadRequestBody body = new MarkConversationReadRequestBody.Builder()
                .conversation_id(conversation.getConversationId()).conversation_type(conversation.getConversationType())
                .conversation_short_id(conversation.getConversationShortId()).read_message_index(readIndex).build();
        // The conversation id goes as the packet's only parameter, and execute() reads it back
        // from there.
        send(conversation.getInboxType(), new RequestBody.Builder().mark_conversation_read_body(body).build(), null,
                conversation.getConversationId());
    }

    @Override
    protected boolean isSuccess(ImPacket packet) {
        // Every level may be missing in an answer, so each is checked before use.
        return packet.getResponse() != null && packet.getResponse().body != null && packet.getResponse().body.mark_conversation_read_body != null;
    }

    @Override
    protected void execute(ImPacket packet, Runnable done) {
        // The conversation is looked up again, since it may have gone while the request was out.
        ConversationEntity conversation = ConversationManager.getInstance().getConversation((String) packet.getParams()[0]);
        if (packet.isResponseSuccess() && isSuccess(packet) && conversation != null) {
            MarkConversationReadResponseBody body = packet.getResponse().body.mark_conversation_read_body;
            // A missing read index keeps the local one, and a missing unread count is taken as 0.
            conversation.setReadIndex(body.read_index == null ? conversation.getReadIndex() : body.read_index);
            conversation.setUnreadCount(body.unread_count == null ? 0L : body.unread_count);
            ConversationManager.getInstance().updateConversation(conversation, 4);
        }
        // done runs whether or not the answer applied, so the task always completes.
        done.run();
    }
}
