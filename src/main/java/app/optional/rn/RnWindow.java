package app.optional.rn;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.facebook.react.ReactRootView;

/**
 * A page shown as a floating window over the game (a URL that asks for "window"): a dialog whose
 * view is the bundle's root view; it closes itself when its bundle fails.
 */
public class RnWindow {
    private final String id;
    private final Dialog dialog;
    private final ReactLayoutLoader loader;

    RnWindow(final Activity activity, String id, Bundle params, String moduleName, String bundleName) {
        this.id = id;
        this.dialog = new Dialog(activity);
        this.loader = new ReactLayoutLoader(true, failed -> RnEventBridge.closeWindow(activity, RnWindow.this.id));
        ReactRootView rootView = new ReactRootView(activity);
        loader.setRootView(rootView);
        dialog.setContentView(rootView);
        dialog.setOnDismissListener(d -> {
            loader.destroy(activity);
            RnEventBridge.closeWindow(activity, RnWindow.this.id);
        });
        loader.startBundle(bundleName, activity, params, moduleName);
    }

    public String getId() {
        return id;
    }

    public void show() {
        dialog.show();
    }

    void close() {
        dialog.dismiss();
    }

    ReactLayoutLoader getLoader() {
        return loader;
    }
}
