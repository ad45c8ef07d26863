/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
