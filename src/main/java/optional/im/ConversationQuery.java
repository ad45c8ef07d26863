/*
 * Sends CREATE_CONVERSATION_V2 for a list of user ids and keeps the conversation the server
 * returns, with its first page of members. Each overload comes down to create, which checks the
 * ids, builds the body and sends in the given inbox. The base execute calls apply on a status-0
 * answer. keep converts the info, saves the conversation in ConversationManager, and replaces its
 * members when the answer carries a first page.
 */
package optional.im;

import android.util.Pair;

import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.CreateConversationV2RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Creates a conversation with other users (or gets the one-to-one conversation that already
 * stands), and keeps it with its first page of members.
 */
final class ConversationQuery extends ConversationOpTask<ConversationEntity> {
    ConversationQuery() {
        this(null);
    }

    ConversationQuery(ResultCallback2<ConversationEntity> callback) {
        super(IMCMD.CREATE_CONVERSATION_V2, callback);
    }

    long run(int inboxType, long uid, PacketCallback callback) {
        // A single uid always makes a one-to-one conversation with a one-element list.
        return create(inboxType, ImConstants.ConversationType.ONE_TO_ONE_CHAT, Collections.singletonList(uid), null, null, callback);
    }

    /**
     * The type comes from the count: [7] gives one-to-one and [7, 8] gives group.
     */
    long run(int inboxType, List<Long> uids, PacketCallback callback) {
        return create(inboxType, typeFor(uids), uids, null, null, callback);
    }

    long run(int inboxType, long uid, Map<String, String> ext, PacketCallback callback) {
        return create(inboxType, ImConstants.ConversationType.ONE_TO_ONE_CHAT, Collections.singletonList(uid), null, ext, callback);
    }

    long run(int inboxType, List<Long> uids, String uniqueId, Map<String, String> ext, PacketCallback callback) {
        return create(inboxType, typeFor(uids), uids, uniqueId, ext, callback);
    }

    long run(CreateConversationParams params) {
        // A null params object fails with INVALID_ARGUMENT and returns -1 without sending.
        if (params == null) {
            fail(ImPacket.fromErrorCode(INVALID_ARGUMENT));
            return -1L;
        }
        // Takes the type from params as it is, not from typeFor, and sends with no packet
        // callback.
        return create(params.inboxType, params.conversationType, params.userIds, params.uniqueId, params.extra, null);
    }

    private static int typeFor(List<Long> uids) {
        return uids != null && uids.size() == 1 ? ImConstants.ConversationType.ONE_TO_ONE_CHAT : ImConstants.ConversationType.GROUP_CHAT;
    }

    private long create(int inboxType, int type, List<Long> uids, String uniqueId, Map<String, String> ext, PacketCallback callback) {
        // Null or empty ids fail the task with INVALID_ARGUMENT and return -1 before anything is
        // sent.
        if (uids == null || uids.isEmpty()) {
            fail(ImPacket.fromErrorCode(INVALID_ARGUMENT));
            return -1L;
        }
        CreateConversationV2RequestBody.Builder body = new CreateConversationV2RequestBody.Builder().conversation_type(type)
                .participants(uids).persistent(true).idempotent_id(uniqueId);
        if (ext != null) {
            // The ext map is set on the body only when one is given.
            body.biz_ext(ext);
        }
        return send(inboxType, new RequestBody.Builder().create_conversation_v2_body(body.build()).build(), callback);
    }

    @Override
    protected Integer status(ImPacket packet) {
        // A missing body gives null, which the base turns into -9999; a body with a null status
        // counts as 0, so it succeeds.
        return packet.getResponse().body.create_conversation_v2_body == null ? null
                : orZero(packet.getResponse().body.create_conversation_v2_body.status);
    }

    @Override
    protected ConversationEntity apply(ImPacket packet) {
        // Uses the inbox type recorded on the sent request, so the conversation is kept under the
        // inbox it was created in.
        return keep(packet.getRequest().inbox_type, packet.getResponse().body.create_conversation_v2_body.conversation);
    }

    /** Keeps a conversation the server gave, with its first page of members. */
    static ConversationEntity keep(int inboxType, ConversationInfoV2 info) {
        Pair<ConversationEntity, Boolean> converted = ConversationConverter.fromConversationInfo(inboxType, null, info);
        // When conversion gives nothing, the result is null, and nothing is saved.
        if (converted == null) {
            return null;
        }
        ConversationEntity conversation = converted.first;
        ConversationManager.getInstance().saveConversation(conversation, 1);
        // Members are replaced only when the server sent a first page; otherwise the stored
        // members stay as they were.
        if (info.first_page_participants != null) {
            ConversationManager.getInstance().updateMembers(conversation.getConversationId(),
                    BlockListParser.parseParticipants(conversation.getConversationId(), info.first_page_participants.participants));
        }
        return conversation;
    }
}
