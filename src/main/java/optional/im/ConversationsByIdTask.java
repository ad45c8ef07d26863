package optional.im;

import java.util.List;

/** A page of the client's conversations of an inbox, from an offset. */
final class ConversationsByIdTask {
    private final ResultCallbackExt<List<ConversationEntity>> callback;

    ConversationsByIdTask(ResultCallbackExt<List<ConversationEntity>> callback) {
        this.callback = callback;
    }

    void run(int inboxType, long offset) {
        // The page size is fixed at 20; the offset goes to ConversationListTask.page as given.
        ConversationListTask.deliver(callback, ConversationListTask.page(inboxType, offset, 20, false));
    }
}
