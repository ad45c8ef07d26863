/*
 * Mutes or unmutes a conversation through ConversationOpTask: both run overloads call setStranger,
 * which sends a SET_CONVERSATION_SETTING_INFO request with the conversation id as param. apply
 * then merges the setting info the server returns into the cached conversation and stores it.
 */
package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.SetConversationSettingInfoRequestBody;

/** Mutes or unmutes a conversation for the user, and keeps the setting the server answers with. */
final class MuteTask extends ConversationOpTask<ConversationEntity> {
    MuteTask() {
        this(null);
    }

    MuteTask(ResultCallback2<ConversationEntity> callback) {
        super(IMCMD.SET_CONVERSATION_SETTING_INFO, callback);
    }

    long run(String conversationId, boolean mute, PacketCallback callback) {
        return setStranger(conversationId, mute, callback);
    }

    long run(String conversationId, boolean mute) {
        return setStranger(conversationId, mute, null);
    }

    long setStranger(String conversationId, boolean mute, PacketCallback callback) {
        ConversationEntity conversation = known(conversationId);
        // Nothing is sent for a conversation known does not give, and -1 is returned.
        if (conversation == null) {
            return -1L;
        }
        // true is sent as mute 1, false as mute 0.
        SetConversationSettingInfoRequestBody body = new SetConversationSettingInfoRequestBody.Builder()
                .conversation_id(conversationId).conversation_short_id(conversation.getConversationShortId())
                .conversation_type(conversation.getConversationType()).mute(mute ? 1 : 0).set_fields(1).build();
        return sendFor(conversation, new RequestBody.Builder().set_conversation_setting_info_body(body).build(), callback, conversationId);
    }

    @Override
    protected Integer status(ImPacket packet) {
        // A response without a setting body gives a null status.
        return packet.getResponse().body.set_conversation_setting_info_body == null ? null
                : orZero(packet.getResponse().body.set_conversation_setting_info_body.status);
    }

    @Override
    protected ConversationEntity apply(ImPacket packet) {
        // The cached conversation is read again when the answer arrives; if it is gone, nothing is
        // merged and the result is null.
        ConversationEntity conversation = ConversationManager.getInstance().getConversation((String) packet.getParams()[0]);
        if (conversation != null) {
            // BlockListParser combines the existing setting info with the server's, and
            // updateConversation stores the merged conversation.
            conversation.setSettingInfo(BlockListParser.parseSettingInfo(conversation.getSettingInfo(),
                    packet.getResponse().body.set_conversation_setting_info_body.setting_info));
            ConversationManager.getInstance().updateConversation(conversation, 2);
        }
        return conversation;
    }
}
