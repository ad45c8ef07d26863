/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManagerBuilder {
    Application application;
    Activity currentActivity;
    String bundleAssetName;
    String jsBundleFile;
    NativeModuleCallExceptionHandler exceptionHandler;
    final List<ReactPackage> packages = new ArrayList<>();

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
        return this;
    }

    /** A bundle in the app's assets, e.g. react/home/home.bundle. */
    public ReactInstanceManagerBuilder setBundleAssetName(String assetName) {
        this.bundleAssetName = assetName;
        return this;
    }

    /** A bundle file on the device. */
    public ReactInstanceManagerBuilder setJSBundleFile(String file) {
        this.jsBundleFile = file;
        return this;
    }

    /**
     * The path is ignored in this stub; React Native uses it to find the bundle on its dev server.
     */
    public ReactInstanceManagerBuilder setJSMainModulePath(String path) {
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        this.exceptionHandler = handler;
        return this;
    }

    /**
     * The flag is ignored here, whereas React Native turns on its developer support with it.
     */
    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean use) {
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState state) {
        return this;
    }

    public ReactInstanceManager build() {
        if (application == null) {
            throw new IllegalStateException("Application property has not been set with this builder");
        }
        return new ReactInstanceManager(this);
    }
}
