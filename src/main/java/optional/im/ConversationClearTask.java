package optional.im;

import java.util.ArrayList;

/** Drops an inbox's conversations from the client; made active again, the inbox is pulled from its start. */
final class ConversationClearTask {
    private final int inboxType;

    ConversationClearTask(int inboxType) {
        this.inboxType = inboxType;
    }

    void run() {
        // Walks a copy, so removing conversations does not change the list being walked.
        for (ConversationEntity conversation : new ArrayList<>(ConversationManager.getInstance().getAllConversations())) {
            if (conversation.getInboxType() == inboxType) {
                ConversationManager.getInstance().removeConversation(conversation);
            }
        }
    }

    /**
     * When active, the cursors are reset and status 0 is sent. When inactive, the inbox's
     * conversations are removed.
     */
    void run(boolean active) {
        if (active) {
            StatusUpdateTask.resetCursors();
            ImManager.getInstance().updateStatus(inboxType, 0);
        } else {
            run();
        }
    }
}
