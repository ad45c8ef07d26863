/*
 * An implementation of MessageSyncManager whose isEnabled always returns false.
 */
package app.main;

public class DisabledFeatureFlags implements MessageSyncManager {
    @Override
    public boolean isEnabled() {
        return false;
    }
}
