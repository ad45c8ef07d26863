/*
 * React Native package that registers AuthApi, RouteModule, MultipeMediaModule,
 * DownloadManagerModule and RNSoundModule as native modules, with no custom view managers. React
 * Native calls createNativeModules while building its instance, handing in the application context
 * each module is bound to.
 */
package app.optional.rn;

import com.bytedance.react.framework.modules.AuthApi;
import com.bytedance.react.framework.modules.DownloadManagerModule;
import com.bytedance.react.framework.modules.MultipeMediaModule;
import com.bytedance.react.framework.modules.RNSoundModule;
import com.bytedance.react.framework.modules.RouteModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class DefaultPackageC implements ReactPackage {
    @Override
    @Nonnull
    public List<NativeModule> createNativeModules(
            @Nonnull ReactApplicationContext reactContext) {
        // Each call builds a new list and new module instances bound to the context passed in, so
        // nothing is shared between React instances.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AuthApi(reactContext));
        modules.add(new RouteModule(reactContext));
        modules.add(new MultipeMediaModule(reactContext));
        modules.add(new DownloadManagerModule(reactContext));
        modules.add(new RNSoundModule(reactContext));
        return modules;
    }

    @Override
    @Nonnull
    public List<ViewManager> createViewManagers(
            @Nonnull ReactApplicationContext reactContext) {
        // An immutable empty list, because this package supplies native modules only.
        return Collections.emptyList();
    }
}
