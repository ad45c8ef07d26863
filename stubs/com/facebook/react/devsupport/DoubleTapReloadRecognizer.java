/* Stand-in for the React Native runtime (native libraries, not run here): only the members the project calls. */
package com.facebook.react.devsupport;

import android.view.KeyEvent;
import android.view.View;

/** Tells two R key presses within 200 ms apart, as the developer's reload gesture. */
public class DoubleTapReloadRecognizer {
    private long lastR;

    public boolean didDoubleTapR(int keyCode, View view) {
        if (keyCode != KeyEvent.KEYCODE_R) {
            return false;
        }
        long now = System.currentTimeMillis();
        boolean twice = now - lastR < 200;
        lastR = twice ? 0 : now;
        return twice;
    }
}
