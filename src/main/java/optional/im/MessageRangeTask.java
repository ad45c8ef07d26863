/*
 * Turns block-list page requests into calls on a new GetBlockListHandler each time, all sharing
 * the one callback given at construction.
 */
package optional.im;

/** A page of the block list, from a cursor. */
final class MessageRangeTask {
    private final ResultCallback2<BlockListPage> callback;

    MessageRangeTask(ResultCallback2<BlockListPage> callback) {
        this.callback = callback;
    }

    void run(int inboxType, long cursor, int limit, int offset) {
        // Negative offsets count as 0: cursor 100 with offset 20 asks from 120, with offset -5
        // from 100.
        new GetBlockListHandler(callback).sendGetBlockList(inboxType, cursor + Math.max(offset, 0), limit);
    }

    void run(int inboxType, long cursor, int limit) {
        new GetBlockListHandler(callback).sendGetBlockList(inboxType, cursor, limit);
    }

    void run(int inboxType, long cursor, int conversationType, String sortKey, long timestamp, int pageSize) {
        new GetBlockListHandler(callback).sendGetBlockListByType(inboxType, cursor, pageSize, conversationType);
    }
}
