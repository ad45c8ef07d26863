/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.uimanager;

/** A native view type; the project registers none. */
public abstract class ViewManager {
    public abstract String getName();
}
