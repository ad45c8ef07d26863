/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

/** Builds the maps handed to JS; here plain hash maps. */
public class Arguments {
    public static WritableMap createMap() {
        return new MapImpl(new HashMap<>());
    }

    public static WritableMap makeNativeMap(Map<String, Object> map) {
        return new MapImpl(map == null ? new HashMap<>() : new HashMap<>(map));
    }

    private static class MapImpl implements WritableMap {
        private final HashMap<String, Object> values;

        MapImpl(HashMap<String, Object> values) {
            this.values = values;
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public HashMap<String, Object> toHashMap() {
            return new HashMap<>(values);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
