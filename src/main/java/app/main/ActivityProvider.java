/*
 * Supplies the current Activity to bridge code that holds no Activity reference itself.
 */
package app.main;

import android.app.Activity;

public interface ActivityProvider {
    Activity getActivity();
}
