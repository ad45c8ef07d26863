/*
 * Writes each feature item's value into DataStore under its key, or null to drop it, and reports
 * the ids of the items written.
 */
package optional.im;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Keeps the host's feature values (or drops them); the result is the ids of the items applied. */
final class FeatureUpdateTask {
    private final ResultCallback2<List<Long>> callback;

    FeatureUpdateTask(ResultCallback2<List<Long>> callback) {
        this.callback = callback;
    }

    void run(boolean delete, String source, List<FeatureItem> items, Map<String, String> extra) {
        List<Long> applied = new ArrayList<>();
        if (items != null) {
            for (FeatureItem item : items) {
                // Keyless items are skipped and left out of the result.
                if (item.key == null) {
                    continue;
                }
                // Stores null when delete is set or the value is null; otherwise it stores the
                // value's bytes in the platform default charset.
                DataStore.getInstance().send(item.key, delete || item.value == null ? null : item.value.getBytes());
                applied.add(item.id);
            }
        }
        if (callback != null) {
            callback.onSuccess(applied);
        }
    }
}
