/*
 * Builds pages of the client's conversations for one inbox from ConversationManager's filtered
 * list and hands each page to the callback. The instance's int is the item count in run(int,
 * long), but in both offset-and-sort runs it is the inbox, and those runs use a page of 20.
 */
package optional.im;

import com.bytedance.im.core.proto.SortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A page of the client's conversations of an inbox, newest first (or oldest first, reversed). */
final class ConversationListTask {
    private static final int PAGE = 20;
    private final ResultCallbackExt<List<ConversationEntity>> callback;
    private final int inboxOrCount;

    ConversationListTask(ResultCallbackExt<List<ConversationEntity>> callback, int inboxOrCount) {
        this.callback = callback;
        this.inboxOrCount = inboxOrCount;
    }

    /** Up to the task's count of conversations of the inbox, from the offset. */
    void run(int inboxType, long offset) {
        deliver(callback, page(inboxType, offset, inboxOrCount, false));
    }

    void run(long offset, SortType sortType) {
        // The sort type plays no part; order comes from the filtered list, or its reverse in
        // runReversed.
        deliver(callback, page(inboxOrCount, offset, PAGE, false));
    }

    void runReversed(long offset, SortType sortType) {
        deliver(callback, page(inboxOrCount, offset, PAGE, true));
    }

    static List<ConversationEntity> page(int inboxType, long offset, int count, boolean reversed) {
        List<ConversationEntity> inbox = new ArrayList<>();
        for (ConversationEntity conversation : ConversationManager.getInstance().getFilteredConversations()) {
            if (conversation.getInboxType() == inboxType) {
                inbox.add(conversation);
            }
        }
        if (reversed) {
            Collections.reverse(inbox);
        }
        // Clamps the start into [0, size]: with 30 matches, offset 25 and count 20 give from 25 to
        // min(30, 45) = 30, so 5 items; a negative offset starts at 0, and an offset past the end
        // gives an empty page.
        int from = (int) Math.min(Math.max(offset, 0L), inbox.size());
        // Copies the view so the caller may change the page without touching the inbox list.
        return new ArrayList<>(inbox.subList(from, Math.min(inbox.size(), from + Math.max(count, 0))));
    }

    static void deliver(ResultCallbackExt<List<ConversationEntity>> callback, List<ConversationEntity> page) {
        if (callback != null) {
            // Sends 0 and true with every page, whatever is left after it.
            callback.onSuccessExt(page, 0L, true);
        }
    }
}
