// Small replacement for androidx.navigation: shows a graph's destinations as support fragments in its
// host's container, navigates by action or destination id (popping first as the action or options
// say) and pops back; the fragment back stack and the destination stack move together.
package androidx.navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class NavController {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private NavGraph graph;
    private final List<NavDestination> backStack = new ArrayList<>();

    /**
     * Unlike androidx's NavController, which is built from a Context alone and has its fragments
     * placed by a navigator from its host, this stub is given the FragmentManager and container id
     * and replaces fragments itself.
     */
    public NavController(Context context, FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        fragmentManager.addOnBackStackChangedListener(() -> {
            while (backStack.size() > fragmentManager.getBackStackEntryCount() + 1) {
                backStack.remove(backStack.size() - 1);
            }
        });
    }

    public NavInflater getNavInflater() {
        return new NavInflater(context);
    }

    public void setGraph(NavGraph graph) {
        setGraph(graph, null);
    }

    public void setGraph(NavGraph graph, Bundle startArgs) {
        this.graph = graph;
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        backStack.clear();
        show(graph.getStartDestination(), startArgs);
    }

    public NavDestination getCurrentDestination() {
        return backStack.isEmpty() ? null : backStack.get(backStack.size() - 1);
    }

    public void navigate(int resId) {
        navigate(resId, null, null);
    }

    public void navigate(int resId, Bundle args) {
        navigate(resId, args, null);
    }

    public void navigate(int resId, Bundle args, NavOptions navOptions) {
        NavDestination current = getCurrentDestination();
        NavDestination.Action action = current != null ? current.actions.get(resId) : null;
        if (action == null && graph != null) {
            action = graph.actions.get(resId);
        }
        int destinationId = action != null ? action.destinationId : resId;
        int popUpTo = navOptions != null ? navOptions.popUpTo : action != null ? action.popUpTo : 0;
        boolean inclusive = navOptions != null ? navOptions.popUpToInclusive : action != null && action.popUpToInclusive;
        if (graph == null || graph.findNode(destinationId) == null) {
            throw new IllegalArgumentException("navigation destination " + resId + " is unknown to this NavController");
        }
        if (popUpTo != 0) {
            popTo(popUpTo, inclusive);
        }
        show(destinationId, args);
    }

    public boolean navigateUp() {
        return popBackStack();
    }

    public boolean popBackStack() {
        if (backStack.size() <= 1) {
            return false;
        }
        fragmentManager.popBackStackImmediate();
        return true;
    }

    private void popTo(int destinationId, boolean inclusive) {
        for (int i = backStack.size() - 1; i >= 0; i--) {
            if (backStack.get(i).getId() == destinationId) {
                int keep = inclusive ? i : i + 1;
                if (keep == 0) {
                    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    backStack.clear();
                } else if (keep < backStack.size()) {
                    fragmentManager.popBackStackImmediate(String.valueOf(keep), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                return;
            }
        }
    }

    private void show(int destinationId, Bundle args) {
        NavDestination destination = graph.findNode(destinationId);
        Fragment fragment = Fragment.instantiate(context, destination.getClassName(), args);
        android.support.v4.app.FragmentTransaction transaction =
                fragmentManager.beginTransaction().replace(containerId, fragment);
        if (!backStack.isEmpty()) {
            transaction.addToBackStack(String.valueOf(backStack.size()));
        }
        backStack.add(destination);
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }
}
