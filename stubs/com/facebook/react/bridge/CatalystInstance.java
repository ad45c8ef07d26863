/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bundle runner: it reads each script it is given (there is no JS engine here) and keeps its
 * source, so that the page shows what was loaded. A script that cannot be read goes to the
 * context's exception handler, as a JS error would.
 */
public class CatalystInstance {
    private final ReactContext context;
    private final String sourceURL;
    public final List<String> loadedScripts = new ArrayList<>();

    private final Map<String, NativeModule> modules = new LinkedHashMap<>();

    public CatalystInstance(ReactContext context, String sourceURL, List<NativeModule> nativeModules) {
        this.context = context;
        this.sourceURL = sourceURL;
        for (NativeModule module : nativeModules) {
            modules.put(module.getName(), module);
        }
    }

    public NativeModule getNativeModule(String name) {
        return modules.get(name);
    }

    /**
     * Calls a native module's @ReactMethod as JS does through the bridge: by the module's name and
     * the method's name; an error in the call goes to the context's exception handler.
     */
    public void callNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            context.handleException(new IllegalArgumentException("no native module " + moduleName));
            return;
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterCount() == args.length) {
                try {
                    method.invoke(module, args);
                } catch (InvocationTargetException e) {
                    context.handleException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
                } catch (ReflectiveOperationException e) {
                    context.handleException(e);
                }
                return;
            }
        }
        context.handleException(new IllegalArgumentException("no method " + moduleName + "." + methodName));
    }

    public String getSourceURL() {
        return sourceURL;
    }

    void loadScriptFromAssets(AssetManager assets, String assetURL, boolean loadSynchronously) {
        try (InputStream in = assets.open(assetURL)) {
            loadedScripts.add(read(in));
        } catch (IOException e) {
            context.handleException(e);
        }
    }

    void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously) {
        try (InputStream in = new FileInputStream(fileName)) {
            loadedScripts.add(read(in));
        } catch (IOException e) {
            context.handleException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
