/*
 * Shared enabled flag, false by default, with a setter that returns this for chaining.
 */
package app.main;

public abstract class ToggleBase {
    private boolean mEnabled = false;

    public ToggleBase setEnabled(final boolean enabled) {
        mEnabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
