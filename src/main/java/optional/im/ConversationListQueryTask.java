package optional.im;

import java.util.List;

/** A page of the client's conversations of an inbox, oldest first, from an offset. */
final class ConversationListQueryTask {
    private final ResultCallbackExt<List<ConversationEntity>> callback;

    ConversationListQueryTask(ResultCallbackExt<List<ConversationEntity>> callback) {
        this.callback = callback;
    }

    void run(int inboxType, long offset) {
        // Pages of 20 in the reverse of the newest-first order. The offset counts conversations,
        // not time.
        ConversationListTask.deliver(callback, ConversationListTask.page(inboxType, offset, 20, true));
    }
}
