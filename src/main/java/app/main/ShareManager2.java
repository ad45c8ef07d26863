/*
 * Static entry over the ShareManager singleton, and each method forwards to it. attachApplication
 * only records the application context, while init also stores the config and loads the platforms,
 * so a share made after attachApplication alone finds no config.
 */
package app.main;

import android.app.Application;
import android.content.Intent;

/** The share SDK's entry: set up, show the panel, share directly, hand on activity results. */
public class ShareManager2 {
    public static void attachApplication(Application application) {
        ShareManager.getInstance().attach(application);
    }

    public static void init(Application application, ShareConfig config) {
        ShareManager.getInstance().init(application, config);
    }

    /**
     * A null panel is ignored; otherwise the panel checks its own content and activity before
     * showing anything.
     */
    public static void showPanel(SharePanel panel) {
        if (panel != null) {
            panel.show();
        }
    }

    public static void share(ShareRequest request) {
        ShareManager.getInstance().share(request);
    }

    /**
     * ShareManager calls a copy of its registered listeners, so a listener may register another
     * while being called.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
