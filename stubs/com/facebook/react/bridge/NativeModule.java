/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.bridge;

/** A module that JS can call by its name. */
public interface NativeModule {
    String getName();
}
