/*
 * Gives the React runtime two native modules built on the page's context, RouteModule and then
 * DownloadManagerModule, and no view managers.
 */
package app.optional.rn;

import com.bytedance.react.framework.modules.DownloadManagerModule;
import com.bytedance.react.framework.modules.RouteModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The SDK's native modules that every page has: routes (pages, windows, closing) and downloads. */
public class CorePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list and new modules are created on every call, so each React context gets its own
        // module instances.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RouteModule(reactContext));
        modules.add(new DownloadManagerModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
