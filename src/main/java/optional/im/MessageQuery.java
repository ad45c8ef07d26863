/*
 * Sends an UPDATE_CONVERSATION_PARTICIPANT request that sets either the role or the alias of one
 * member in a known conversation. On the answer it parses the returned participants, writes them
 * to MemberRepository and ConversationManager, and hands back the first of them. The conversation
 * id travels as the packet's first parameter, which apply reads back to know which conversation
 * the members belong to.
 */
package optional.im;

import com.bytedance.im.core.proto.BatchUpdateConversationParticipantResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.UpdateConversationParticipantRequestBody;

import java.util.List;
import java.util.Map;

/** Sets a member's role or alias in a conversation, and keeps the member the server answers with. */
final class MessageQuery extends ConversationOpTask<ConversationMember> {
    /**
     * The variant without a callback; results are only stored.
     */
    MessageQuery() {
        this(null);
    }

    MessageQuery(ResultCallback2<ConversationMember> callback) {
        super(IMCMD.UPDATE_CONVERSATION_PARTICIPANT, callback);
    }

    long run(String conversationId, long uid, int role, Map<String, String> ext, PacketCallback callback) {
        // Sets only the role field of the request body; ext is not placed in the request.
        return update(conversationId, new UpdateConversationParticipantRequestBody.Builder().user_id(uid).role(role), callback);
    }

    long run(String conversationId, long uid, String alias, Map<String, String> ext, PacketCallback callback) {
        // Sets only the alias field; ext is not placed in the request.
        return update(conversationId, new UpdateConversationParticipantRequestBody.Builder().user_id(uid).alias(alias), callback);
    }

    private long update(String conversationId, UpdateConversationParticipantRequestBody.Builder body, PacketCallback callback) {
        // An unknown conversation returns -1 without sending anything.
        ConversationEntity conversation = known(conversationId);
        if (conversation == null) {
            return -1L;
        }
        body.conversation_id(conversationId).conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType());
        // conversationId is passed as the packet parameter that apply reads at index 0.
        return sendFor(conversation, new RequestBody.Builder().update_conversation_participant_body(body.build()).build(), callback, conversationId);
    }

    @Override
    protected Integer status(ImPacket packet) {
        // null when the response has no participant body; otherwise the status, with null turned
        // into 0 by orZero.
        return packet.getResponse().body.update_conversation_participant_body == null ? null
                : orZero(packet.getResponse().body.update_conversation_participant_body.status);
    }

    @Override
    protected ConversationMember apply(ImPacket packet) {
        String conversationId = (String) packet.getParams()[0];
        BatchUpdateConversationParticipantResponseBody body = packet.getResponse().body.update_conversation_participant_body;
        // Every parsed member is saved in both stores. The result is the first one, or null when
        // the server returned none.
        List<ConversationMember> members = BlockListParser.parseParticipants(conversationId, body.participants);
        MemberRepository.saveMembers(conversationId, -1, members);
        ConversationManager.getInstance().saveMembers(members);
        return members.isEmpty() ? null : members.get(0);
    }
}
