// Small replacement for androidx.navigation (its NavHostFragment is an AndroidX fragment; the project's
// fragments are support ones): a destination of a navigation graph, with its actions.
package androidx.navigation;

import android.util.SparseArray;

public class NavDestination {
    private final int id;
    private final String className;
    final SparseArray<Action> actions = new SparseArray<>();

    NavDestination(int id, String className) {
        this.id = id;
        this.className = className;
    }

    public int getId() {
        return id;
    }

    String getClassName() {
        return className;
    }

    /** An action of the graph: where it leads and what it pops first. */
    static class Action {
        int destinationId;
        int popUpTo;
        boolean popUpToInclusive;
    }
}
