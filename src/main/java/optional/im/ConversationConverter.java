/*
 * Turns pulled protocol data into ConversationEntity objects. When ConversationManager already
 * holds the conversation id, that entity is reused and updated in place, so fields the input does
 * not cover survive. Both methods return null when the input or its conversation id is missing,
 * and both only move updatedTime forward.
 */
package optional.im;

import android.util.Pair;

import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.MessageBody;

import java.util.ArrayList;
import java.util.List;

/** Builds the client's conversations from the server's message bodies and conversation infos. */
final class ConversationConverter {
    private ConversationConverter() {
    }

    /** The conversation a pulled message belongs to, as far as the message tells it. */
    static ConversationEntity fromMessageBody(int inboxType, MessageBody body) {
        if (body == null || body.conversation_id == null) {
            return null;
        }
        ConversationEntity known = ConversationManager.getInstance().getConversation(body.conversation_id);
        ConversationEntity conversation = known != null ? known : new ConversationEntity();
        conversation.setConversationId(body.conversation_id);
        conversation.setConversationShortId(body.conversation_short_id == null ? 0L : body.conversation_short_id);
        conversation.setConversationType(body.conversation_type == null ? 0 : body.conversation_type);
        conversation.setInboxType(inboxType);
        // A create_time of 1000 over a stored 1500 is ignored; one of 2000 replaces it.
        if (body.create_time != null && body.create_time > conversation.getUpdatedTime()) {
            conversation.setUpdatedTime(body.create_time);
        }
        return conversation;
    }

    /** The conversation from its info, and whether the client knew it before. */
    static Pair<ConversationEntity, Boolean> fromConversationInfo(int inboxType, Long updatedTime, ConversationInfoV2 info) {
        if (info == null || info.conversation_id == null) {
            return null;
        }
        ConversationEntity known = ConversationManager.getInstance().getConversation(info.conversation_id);
        ConversationEntity conversation = known != null ? known : new ConversationEntity();
        conversation.setConversationId(info.conversation_id);
        conversation.setConversationShortId(info.conversation_short_id == null ? 0L : info.conversation_short_id);
        conversation.setConversationType(info.conversation_type == null ? 0 : info.conversation_type);
        // The info's own inbox type wins over the one the caller pulled with.
        conversation.setInboxType(info.inbox_type != null ? info.inbox_type : inboxType);
        conversation.setTicket(info.ticket);
        // Only an explicit false marks the user as not a member; a missing flag counts as
        // membership.
        conversation.setIsMember(!Boolean.FALSE.equals(info.is_participant));
        conversation.setMemberCount(info.participants_count == null ? 0 : info.participants_count);
        // Member ids come from the first page of participants only. Without that page, the ids set
        // earlier are kept.
        if (info.first_page_participants != null) {
            List<Long> ids = new ArrayList<>();
            for (com.bytedance.im.core.proto.Participant participant : info.first_page_participants.participants) {
                ids.add(participant.user_id);
            }
            conversation.setMemberIds(ids);
        }
        if (info.user_info != null) {
            // The user's own participant entry goes through the shared participant parser, which
            // returns one member for the one-element list.
            List<ConversationMember> self = BlockListParser.parseParticipants(info.conversation_id, java.util.Collections.singletonList(info.user_info));
            conversation.setMember(self.get(0));
        }
        // The existing core and setting records are filled in place, so a missing info leaves them
        // as they were.
        conversation.setCoreInfo(BlockListParser.parseCoreInfo(info.conversation_id, conversation.getCoreInfo(), info.conversation_core_info));
        conversation.setSettingInfo(BlockListParser.parseSettingInfo(conversation.getSettingInfo(), info.conversation_setting_info));
        // A newer updatedTime moves the time forward. Otherwise only a conversation with no time
        // yet gets the current time: null on a new entity gives now, while null on one stamped
        // 1500 keeps 1500.
        if (updatedTime != null && updatedTime > conversation.getUpdatedTime()) {
            conversation.setUpdatedTime(updatedTime);
        } else if (conversation.getUpdatedTime() == 0L) {
            conversation.setUpdatedTime(System.currentTimeMillis());
        }
        // The flag is true when the manager already held the conversation before this call.
        return new Pair<>(conversation, known != null);
    }
}
