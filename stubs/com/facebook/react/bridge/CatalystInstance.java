/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The bundle runner: it reads each script it is given (there is no JS engine here) and keeps its
 * source, so that the page shows what was loaded. A script that cannot be read goes to the
 * context's exception handler, as a JS error would.
 */
public class CatalystInstance {
    private final ReactContext context;
    private final String sourceURL;
    public final List<String> loadedScripts = new ArrayList<>();

    public CatalystInstance(ReactContext context, String sourceURL) {
        this.context = context;
        this.sourceURL = sourceURL;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    /**
     * The flag is ignored: the script is read on the caller's thread and never run.
     */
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
