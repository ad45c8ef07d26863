/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.bridge;

/** A map handed out to JS. */
public interface WritableMap extends ReadableMap {
    void putString(String key, String value);
}
