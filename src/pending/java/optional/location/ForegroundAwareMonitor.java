/*
 * Feeds activity-lifecycle app-state changes into AppBackgroundMonitor, updating the flag and
 * notifying its listener.
 */
package optional.location;

import com.bytedance.bdlocation.utils.ActivityLifecycleUtils;

public class ForegroundAwareMonitor extends AppBackgroundMonitor implements ActivityLifecycleUtils.AppStateListener {

    @Override
    public void onStateChanged(boolean background) {
        setBackground(background);
    }
}
