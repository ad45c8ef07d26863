/*
 * Collects the read index of each cached conversation in the given inbox, sorts them, cuts the
 * list to the count and hands that page to both the results list and the callback, all
 * synchronously.
 */
package optional.im;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The read indexes of an inbox's conversations, in ascending or descending order, up to a count. */
final class ReadIndexTask {
    private final ResultCallback2<List<Long>> callback;

    ReadIndexTask(ResultCallback2<List<Long>> callback) {
        this(false, callback);
    }

    ReadIndexTask(boolean unused, ResultCallback2<List<Long>> callback) {
        this.callback = callback;
    }

    void run(int inboxType, boolean asc, List<Long> results, int count) {
        List<Long> indexes = new ArrayList<>();
        for (ConversationEntity conversation : ConversationManager.getInstance().getAllConversations()) {
            if (conversation.getInboxType() == inboxType) {
                indexes.add(conversation.getReadIndex());
            }
        }
        Collections.sort(indexes);
        if (!asc) {
            Collections.reverse(indexes);
        }
        // A negative count gives an empty page; indexes [3,7,9] in descending order with count 2
        // give [9,7].
        List<Long> page = new ArrayList<>(indexes.subList(0, Math.min(indexes.size(), Math.max(count, 0))));
        if (results != null) {
            results.addAll(page);
        }
        if (callback != null) {
            callback.onSuccess(page);
        }
    }

    void run(int inboxType, boolean asc, List<Long> results) {
        // Integer.MAX_VALUE means no limit, since the page is capped by the list size.
        run(inboxType, asc, results, Integer.MAX_VALUE);
    }

    void run(int inboxType, boolean asc, List<Long> results, String status, long delay, int limit) {
        run(inboxType, asc, results, limit);
    }
}
