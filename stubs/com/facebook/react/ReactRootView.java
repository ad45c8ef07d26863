/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;

/**
 * The page's view. With no JS engine to render the bundle, it shows a plain view that names the
 * running module and the bundle it loaded (its source, the script's length and first line).
 */
public class ReactRootView extends FrameLayout {
    private String moduleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** With no dev support to show it, an exception from the view is thrown on. */
    public void handleException(Throwable t) {
        throw new RuntimeException(t);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties,
            String initialUITemplate) {
        startReactApplication(manager, moduleName, initialProperties);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.moduleName = moduleName;
        // Makes the context on this thread if it is not made yet. React Native starts the
        // background creation and attaches later.
        ReactContext context = manager.createContext();
        CatalystInstance instance = context.getCatalystInstance();
        StringBuilder text = new StringBuilder(String.valueOf(moduleName));
        text.append('\n').append(instance.getSourceURL());
        for (String script : instance.loadedScripts) {
            String first = script.split("\n", 2)[0];
            text.append('\n').append(script.length()).append(" chars: ").append(first);
        }
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(18);
        label.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x1e, 0x3a, 0x5f));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getJSModuleName() {
        return moduleName;
    }

    public void unmountReactApplication() {
        removeAllViews();
    }
}
