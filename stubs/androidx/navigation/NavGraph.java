// Small replacement for androidx.navigation: a navigation graph (its destinations, global actions and
// start destination), as NavInflater reads it from res/navigation.
package androidx.navigation;

import android.util.SparseArray;

public class NavGraph extends NavDestination {
    final SparseArray<NavDestination> nodes = new SparseArray<>();
    private int startDestination;

    NavGraph(int id) {
        super(id, null);
    }

    public void setStartDestination(int startDestination) {
        this.startDestination = startDestination;
    }

    public int getStartDestination() {
        return startDestination;
    }

    NavDestination findNode(int id) {
        return nodes.get(id);
    }
}
