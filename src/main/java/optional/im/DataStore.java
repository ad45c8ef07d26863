package optional.im;

import java.util.HashMap;
import java.util.Map;

/** Data the host hands the client by key during a session; the last payload of each key is kept. */
final class DataStore {
    private static final DataStore INSTANCE = new DataStore();
    /**
     * Guarded by this instance's lock; payloads are dropped only by clear.
     */
    private final Map<String, byte[]> data = new HashMap<>();

    static DataStore getInstance() {
        return INSTANCE;
    }

    /**
     * A later send with the same key replaces the earlier payload; the array is kept as given, not
     * copied.
     */
    synchronized void send(String key, byte[] payload) {
        data.put(key, payload);
    }

    synchronized void clear() {
        data.clear();
    }
}
