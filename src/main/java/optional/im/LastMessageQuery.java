/*
 * Sends SET_CONVERSATION_CORE_INFO requests that change one core-info field of a conversation the
 * task already knows, picked by the public run methods. set builds the body with the
 * conversation's short id, type and a set_fields bit for the field, and sends it through sendFor
 * with the conversation id. When the answer arrives, status reads the body's status, and apply
 * merges the returned core info into the cached conversation and hands it to the manager.
 */
package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SetConversationCoreInfoRequestBody;

/**
 * Sets one field of a conversation's core info (name, desc, icon or notice) and keeps the core
 * info the server answers with.
 */
final class LastMessageQuery extends ConversationOpTask<ConversationEntity> {
    /**
     * Single-bit set_fields values, 1, 2, 4 and 8; each request carries exactly one of them.
     */
    private static final int NAME = 1;
    private static final int DESC = 2;
    private static final int ICON = 4;
    private static final int NOTICE = 8;

    LastMessageQuery() {
        this(null);
    }

    LastMessageQuery(ResultCallback2<ConversationEntity> callback) {
        super(IMCMD.SET_CONVERSATION_CORE_INFO, callback);
    }

    long run(String conversationId, String name, PacketCallback callback) {
        return set(conversationId, NAME, name, callback);
    }

    long runLatest(String conversationId, String desc, PacketCallback callback) {
        return set(conversationId, DESC, desc, callback);
    }

    long runSecondary(String conversationId, String icon, PacketCallback callback) {
        return set(conversationId, ICON, icon, callback);
    }

    long runDelete(String conversationId, String notice, PacketCallback callback) {
        return set(conversationId, NOTICE, notice, callback);
    }

    private long set(String conversationId, int field, String value, PacketCallback callback) {
        ConversationEntity conversation = known(conversationId);
        // An unknown conversation id sends nothing and returns -1.
        if (conversation == null) {
            return -1L;
        }
        SetConversationCoreInfoRequestBody.Builder body = new SetConversationCoreInfoRequestBody.Builder()
                .conversation_id(conversationId).conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType()).set_fields(field);
        if (field == NAME) {
            body.name(value);
        } else if (field == DESC) {
            body.desc(value);
        } else if (field == ICON) {
            body.icon(value);
        } else {
            body.notice(value);
        }
        return sendFor(conversation, new RequestBody.Builder().set_conversation_core_info_body(body.build()).build(), callback, conversationId);
    }

    @Override
    protected Integer status(ImPacket packet) {
        // A missing core-info body gives a null status; otherwise the body's status goes through
        // orZero.
        return packet.getResponse().body.set_conversation_core_info_body == null ? null
                : orZero(packet.getResponse().body.set_conversation_core_info_body.status);
    }

    @Override
    protected ConversationEntity apply(ImPacket packet) {
        // The first parameter is read as the conversation id. If the manager no longer has that
        // conversation, nothing is merged and null is returned.
        ConversationEntity conversation = ConversationManager.getInstance().getConversation((String) packet.getParams()[0]);
        if (conversation != null) {
            conversation.setCoreInfo(BlockListParser.parseCoreInfo(conversation.getConversationId(), conversation.getCoreInfo(),
                    packet.getResponse().body.set_conversation_core_info_body.conversation_core_info));
            ConversationManager.getInstance().updateConversation(conversation, 2);
        }
        return conversation;
    }
}
