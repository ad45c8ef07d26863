/*
 * Keeps a running value for each metric name, reports every update as an im_metric event carrying
 * that value, and drops all values when shutdown is called, so the next report starts fresh.
 */
package optional.im;

import com.bytedance.im.core.proto.ClientMetricType;

import java.util.HashMap;
import java.util.Map;

/** The client's metric counters of a session, reported as they grow and cleared when it ends. */
final class Shutdown {
    private static final Shutdown INSTANCE = new Shutdown();
    private final Map<String, Long> counters = new HashMap<>();

    static Shutdown getInstance() {
        return INSTANCE;
    }

    synchronized void report(ClientMetricType type, String name, long value, Map<String, String> extra) {
        Long sum = counters.get(name);
        // COUNTER adds to the stored value, so reports of 3 then 2 give 5. Any other type replaces
        // the stored value.
        long total = type == ClientMetricType.COUNTER && sum != null ? sum + value : value;
        counters.put(name, total);
        EventTracker.newEvent().category("im_metric").event(name).put("type", type).put("value", total).put("extra", extra).report();
    }

    static void shutdown() {
        synchronized (INSTANCE) {
            INSTANCE.counters.clear();
        }
    }
}
