// Small replacement for androidx.navigation: finds the NavController of the host that a view sits in.
package androidx.navigation;

import android.view.View;
import android.view.ViewParent;

import java.util.Map;
import java.util.WeakHashMap;

public class Navigation {
    /**
     * Held in a static weak map by view; androidx stores it as a view tag.
     */
    private static final Map<View, NavController> HOSTS = new WeakHashMap<>();

    public static void setViewNavController(View view, NavController controller) {
        HOSTS.put(view, controller);
    }

    public static NavController findNavController(View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            NavController controller = HOSTS.get(v);
            if (controller != null) {
                return controller;
            }
            ViewParent parent = ((View) v).getParent();
            if (parent == null) {
                break;
            }
        }
        throw new IllegalStateException("View " + view + " does not have a NavController set");
    }
}
