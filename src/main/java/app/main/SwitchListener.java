/*
 * Declares a callback that receives a switch's new open or closed state.
 */
package app.main;

public interface SwitchListener {
    void onSwitchChanged(boolean switchIsOpened);
}
