/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map handed in from JS. */
public interface ReadableMap {
    HashMap<String, Object> toHashMap();
}
