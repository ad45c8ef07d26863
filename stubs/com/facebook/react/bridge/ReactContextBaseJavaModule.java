/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.bridge;

import android.app.Activity;

/** Base of the project's native modules: holds the context they were made with. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    public final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    /** Called when the runtime that holds the module goes away. */
    public void onCatalystInstanceDestroy() {
    }

    protected final Activity getCurrentActivity() {
        return reactContext.getCurrentActivity();
    }
}
