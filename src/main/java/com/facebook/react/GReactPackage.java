/*
 * createNativeModules reads RnApiRegistry's bridges only when React asks, building fresh modules
 * each time. A bridge registered after that call is absent from that context's module list. The
 * package adds no view managers.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.main.CommonBridgeInterface;
import app.optional.rn.RnApiRegistry;

/** The game's own native modules: one CommonJavaModule for each bridge registered with IRNService.registerRNAPI. */
public class GReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each module wraps its bridge together with the current React context.
        for (CommonBridgeInterface bridge : RnApiRegistry.getInstance().getBridges().values()) {
            modules.add(new CommonJavaModule(reactContext, bridge));
        }
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The list is immutable and shared.
        return Collections.emptyList();
    }
}
