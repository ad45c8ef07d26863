/*
 * Exposes a CommonBridgeInterface to JavaScript as a React native module named after the
 * interface. JS calls enter callNativeAPI, which turns the argument map into a HashMap, invokes
 * the keyed method and returns the outcome to the JS success or error callback as a JSON string.
 * In the other direction, events the interface raises through mBridgeEvent are emitted to JS via
 * RCTDeviceEventEmitter, and activity results from the React context are forwarded to the
 * interface. The constructor registers this module as the interface's activity provider and event
 * listener.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import app.main.ActivityProvider;
import app.main.BridgeEventListener;
import app.main.CommonBridgeInterface;

import java.util.HashMap;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public class CommonJavaModule extends ReactContextBaseJavaModule implements ActivityEventListener, ActivityProvider {

    private String mModuleName;
    private CommonBridgeInterface mCommonBridgeInterface;

    public CommonJavaModule(@Nonnull ReactApplicationContext reactContext, CommonBridgeInterface bridgeInterface) {
        super(reactContext);
        // The JS-visible name is read once from the interface, so getName returns the stored
        // value.
        mModuleName = bridgeInterface.getName();
        mCommonBridgeInterface = bridgeInterface;
        // Registration happens in the constructor, so the interface can ask for the current
        // activity and emit events as soon as the module exists.
        mCommonBridgeInterface.setActivityProvider(this);
        reactContext.addActivityEventListener(this);
        mCommonBridgeInterface.setEventListener(mBridgeEvent);
    }

    @Nonnull
    @Override
    public String getName() {
        return mModuleName;
    }

    @ReactMethod
    public void callNativeAPI(final String key, ReadableMap readableMap, final Callback successCB, final Callback errorCB) {
        if (mCommonBridgeInterface != null) {
            // A null ReadableMap is passed on as a null map.
            HashMap map =  null;
            if (readableMap != null) {
                map = readableMap.toHashMap();
            }
            mCommonBridgeInterface.invokeMethod(key, map, new IResultCallback() {
                private final Callback succes = successCB;
                private final Callback error = errorCB;
                @Override
                public void onSuccess(HashMap hashMap) {
                    // A null success payload goes to the error callback with no arguments. A map
                    // that cannot become JSON is only logged, so neither callback fires. For
                    // example, a map holding code=0 arrives in JS as the string {"code":0}.
                    if (hashMap != null) {
                        try {
                            JSONObject ret = new JSONObject(hashMap);
                            succes.invoke(ret.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        error.invoke();
                    }
                }

                @Override
                public void onFailed(HashMap hashMap) {
                    // The error callback always fires on failure: with the JSON string, or with no
                    // arguments when the map is null or cannot be converted.
                    if (hashMap != null) {
                        try {
                            JSONObject ret = new JSONObject(hashMap);
                            error.invoke(ret.toString());
                        } catch (Exception e) {
                            error.invoke();
                        }
                    } else {
                        error.invoke();
                    }
                }
            });
        }
    }

    private BridgeEventListener mBridgeEvent = new BridgeEventListener() {
        @Override
        public void onBridgeEvent(String event, HashMap params) {
            // Null params are emitted as an empty map; otherwise the HashMap is converted into a
            // native map.
            WritableMap data = Arguments.createMap();
            if (params != null) {
                data = Arguments.makeNativeMap(params);
            }
            ReactContext reactContext = getReactApplicationContext();
            if (reactContext != null || reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(event, data);
            }
        }
    };

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (mCommonBridgeInterface != null) {
            mCommonBridgeInterface.onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Removes the listener added in the constructor, so activity results stop reaching this
        // module once the React instance is torn down.
        getReactApplicationContext().removeActivityEventListener(this);
        super.onCatalystInstanceDestroy();
    }

    @Override
    public Activity getActivity() {
        // Returns the React context's current activity, which can be null when no activity is in
        // the foreground.
        return getCurrentActivity();
    }
}
