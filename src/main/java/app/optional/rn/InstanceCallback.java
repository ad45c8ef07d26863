/*
 * Callback notified when a ReactInstanceManager is created and when it is destroyed.
 */
package app.optional.rn;

import com.facebook.react.ReactInstanceManager;

public interface InstanceCallback {
    /**
     * create
     */
    void onCreate(ReactInstanceManager instanceManager);
    /**
     * destroy
     */
    void onDestroy();
}
