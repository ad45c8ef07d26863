/*
 * Removes users from a conversation through ConversationOpTask: run checks the input and sends the
 * request with the conversation id and a copy of the uids as params. On success apply reads those
 * members, deletes them from MemberRepository, updates the cached conversation's member ids and
 * count, and hands the removed members to ConversationManager.
 */
package optional.im;

import com.bytedance.im.core.proto.ConversationRemoveParticipantsRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Removes members from a conversation; the result is the members that went. */
final class MessagesByListTask extends ConversationOpTask<List<ConversationMember>> {
    MessagesByListTask() {
        this(null);
    }

    MessagesByListTask(ResultCallback2<List<ConversationMember>> callback) {
        super(IMCMD.REMOVE_CONVERSATION_PARTICIPANTS, callback);
    }

    long run(String conversationId, List<Long> uids, Map<String, String> ext, PacketCallback callback) {
        // A null or empty list fails at once with INVALID_ARGUMENT and returns -1 without a
        // request.
        if (uids == null || uids.isEmpty()) {
            fail(ImPacket.fromErrorCode(INVALID_ARGUMENT));
            return -1L;
        }
        ConversationEntity conversation = known(conversationId);
        // Nothing is sent when known gives no conversation, and -1 marks that.
        if (conversation == null) {
            return -1L;
        }
        ConversationRemoveParticipantsRequestBody body = new ConversationRemoveParticipantsRequestBody.Builder()
                .conversation_id(conversationId).conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType()).participants(uids).build();
        return sendFor(conversation, new RequestBody.Builder().conversation_remove_participants_body(body).build(), callback,
                conversationId, new ArrayList<>(uids));
    }

    @Override
    protected Integer status(ImPacket packet) {
        return packet.getResponse().body.conversation_remove_participants_body == null ? null
                : orZero(packet.getResponse().body.conversation_remove_participants_body.status);
    }

    @Override
    protected List<ConversationMember> apply(ImPacket packet) {
        String conversationId = (String) packet.getParams()[0];
        List<Long> uids = (List<Long>) packet.getParams()[1];
        // Members must be read before removeMembers deletes them, or the result would be empty.
        List<ConversationMember> removed = MemberRepository.getMembers(conversationId, uids);
        MemberRepository.removeMembers(conversationId, uids);
        ConversationEntity conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation != null) {
            if (conversation.getMemberIds() != null) {
                // A new list is built so the removal leaves the list the conversation returned
                // untouched.
                List<Long> ids = new ArrayList<>(conversation.getMemberIds());
                ids.removeAll(uids);
                conversation.setMemberIds(ids);
            }
            // Clamped at 0: a count of 2 with 3 uids becomes 0, not -1.
            conversation.setMemberCount(Math.max(0, conversation.getMemberCount() - uids.size()));
            ConversationManager.getInstance().updateConversation(conversation, 2);
        }
        ConversationManager.getInstance().removeMembers(conversationId, removed);
        return removed;
    }
}
