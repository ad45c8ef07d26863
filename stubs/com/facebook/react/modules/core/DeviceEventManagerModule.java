/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    /** The JS side's event emitter; ReactContext.getJSModule hands out a recording proxy. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
