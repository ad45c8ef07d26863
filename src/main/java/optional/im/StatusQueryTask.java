/*
 * Filters inbox types through Repair.needsRepair and passes the ones that need repair to the
 * callback as an int array, in input order.
 */
package optional.im;

import java.util.ArrayList;
import java.util.List;

/** Of the given inboxes, those that need repair. */
final class StatusQueryTask {
    private final ResultCallback2<int[]> callback;

    StatusQueryTask(ResultCallback2<int[]> callback) {
        this.callback = callback;
    }

    void run(int[] inboxes) {
        List<Integer> repair = new ArrayList<>();
        // A null input gives an empty array, and the callback is still called. Duplicates that
        // need repair stay duplicated.
        if (inboxes != null) {
            for (int inbox : inboxes) {
                if (Repair.getInstance().needsRepair(inbox)) {
                    repair.add(inbox);
                }
            }
        }
        int[] result = new int[repair.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = repair.get(i);
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
