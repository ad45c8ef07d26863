/*
 * React Native package that exposes only the AuthApi native module and no view managers. It
 * registers the same AuthApi as DefaultPackageC but none of that package's other four modules.
 */
package app.optional.rn;

import com.bytedance.react.framework.modules.AuthApi;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * react-native bridge
 */
public class RnAuthPackage implements ReactPackage {


    @Override
    @Nonnull
    public List<NativeModule> createNativeModules(
            @Nonnull ReactApplicationContext reactContext) {
        // Each call creates a fresh AuthApi bound to the given context and returns it in a new
        // mutable list.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AuthApi(reactContext));
        return modules;
    }

    @Override
    @Nonnull
    public List<ViewManager> createViewManagers(
            @Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
