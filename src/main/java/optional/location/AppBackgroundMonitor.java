/*
 * Holds the app's foreground/background flag and pushes each change to at most one registered
 * listener. setBackground stores the flag before notifying, so a listener that calls isBackground
 * sees the new value.
 */
package optional.location;

public class AppBackgroundMonitor {
    private OnAppBackgroundSwitchListener listener;
    private volatile boolean background = false;

    public OnAppBackgroundSwitchListener getListener() {
        return listener;
    }

    public void setListener(OnAppBackgroundSwitchListener listener) {
        this.listener = listener;
    }

    public void setBackground(boolean background) {
        this.background = background;
        // The field is read once into a local, so the null check and the call use the same
        // listener even if setListener(null) runs in between.
        OnAppBackgroundSwitchListener current = listener;
        if (current != null) {
            current.onAppBackgroundSwitch(background);
        }
    }

    /**
     * @return app is background.
     */
    public boolean isBackground() {
        return background;
    }

    public interface OnAppBackgroundSwitchListener {
        void onAppBackgroundSwitch(boolean background);
    }
}
