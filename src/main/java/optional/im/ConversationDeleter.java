/*
 * Pages through a conversation's participants with GET_CONVERSATION_PARTICIPANTS requests and
 * collects every page into one list. A page whose answer says has_more and carries a next cursor
 * sends the next request with the same packet callback and stops there. Only the last page, or a
 * failed answer, reaches the base execute, whose apply replaces the conversation's members in
 * ConversationManager with everything gathered.
 */
package optional.im;

import com.bytedance.im.core.proto.ConversationParticipantsListRequestBody;
import com.bytedance.im.core.proto.ConversationParticipantsListResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes all the members of a conversation from the server, page after page, and keeps them in
 * place of those the client had.
 */
final class ConversationDeleter extends ConversationOpTask<List<ConversationMember>> {
    /**
     * The limit asked for on each page request.
     */
    private static final long PAGE = 100L;
    /**
     * Filled across all pages this instance receives and never cleared, so one instance serves one
     * run.
     */
    private final List<ConversationMember> members = new ArrayList<>();

    ConversationDeleter() {
        this(null);
    }

    ConversationDeleter(ResultCallback2<List<ConversationMember>> callback) {
        super(IMCMD.GET_CONVERSATION_PARTICIPANTS, callback);
    }

    /**
     * Starts at cursor 0; the options object goes on as the packet callback of every page.
     */
    long request(String conversationId, DeleteOptions options) {
        return request(conversationId, 0L, options);
    }

    long request(String conversationId, long cursor, PacketCallback callback) {
        ConversationEntity conversation = known(conversationId);
        if (conversation == null) {
            return -1L;
        }
        ConversationParticipantsListRequestBody body = new ConversationParticipantsListRequestBody.Builder()
                .conversation_id(conversationId).conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType()).cursor(cursor).limit(PAGE).build();
        // The conversation id and callback travel as packet params 0 and 1, which execute reads to
        // ask for the next page and apply reads to store the members.
        return sendFor(conversation, new RequestBody.Builder().conversation_participants_body(body).build(), callback, conversationId, callback);
    }

    @Override
    protected Integer status(ImPacket packet) {
        // Any answer that carries a participants body counts as status 0, so success depends only
        // on the body being present.
        return packet.getResponse().body.conversation_participants_body == null ? null : 0;
    }

    @Override
    protected void execute(ImPacket packet, Runnable done) {
        if (packet.isResponseSuccess() && isSuccess(packet)) {
            ConversationParticipantsListResponseBody body = packet.getResponse().body.conversation_participants_body;
            String conversationId = (String) packet.getParams()[0];
            members.addAll(BlockListParser.parseParticipants(conversationId, body.participants));
            if (Boolean.TRUE.equals(body.has_more) && body.next_cursor != null) {
                // Returns without the base execute, so neither apply nor done runs for this page;
                // the last page finishes the task.
                request(conversationId, body.next_cursor, (PacketCallback) packet.getParams()[1]);
                return;
            }
        }
        super.execute(packet, done);
    }

    @Override
    protected List<ConversationMember> apply(ImPacket packet) {
        // Stores the whole collected list under the id from params 0, so all pages land together.
        ConversationManager.getInstance().updateMembers((String) packet.getParams()[0], members);
        return members;
    }
}
