/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.bridge;

/** A JS callback: the stand-in's caller receives the arguments. */
public interface Callback {
    void invoke(Object... args);
}
