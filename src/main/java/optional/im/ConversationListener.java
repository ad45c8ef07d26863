package optional.im;

import java.util.List;
import java.util.Map;

/**
 * Hears what happens to the conversations and their members; each method does nothing unless a
 * listener overrides it. A listener of higher priority hears first.
 */
public interface ConversationListener {
    /**
     * Heard instead of an update when the save put the conversation in first.
     */
    default void onCreateConversation(ConversationEntity conversation) {
    }

    default void onDeleteConversation(ConversationEntity conversation) {
    }

    /**
     * Reasons seen in the manager: 3 after messages are cleared, 4 after a read mark.
     */
    default void onUpdateConversation(ConversationEntity conversation, int updateReason) {
    }

    default void onDissolveConversation(ConversationEntity conversation) {
    }

    default void onLeaveConversation(ConversationEntity conversation) {
    }

    default void onSilentConversation(String conversationId, int inboxType) {
    }

    default void onSilentMember(String conversationId, int inboxType, List<Long> userIds) {
    }

    default void onQueryConversation(Map<String, ConversationEntity> conversations) {
    }

    /**
     * A member load calls this and then onUpdateMembers with the same list.
     */
    default void onLoadMember(String conversationId, List<ConversationMember> members) {
    }

    default void onAddMembers(List<ConversationMember> members) {
    }

    default void onRemoveMembers(List<ConversationMember> members) {
    }

    default void onUpdateMembers(List<ConversationMember> members) {
    }

    default int getPriority() {
        return 0;
    }
}
