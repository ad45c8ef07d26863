package app.main;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.ss.android.common.applog.TeaAgent;

/**
 * The device and install ids that the event log was given by the server, and the listeners told
 * when the event log's device registration is done (or has failed).
 */
public class DeviceIdProvider {
    public interface RemoteConfigListener {
        void onRemoteConfigUpdate(boolean success, boolean noPreviousDid);

        void onDeviceRegistrationInfoChanged(String did, String iid);

        void onDidLoadLocally(boolean success);
    }

    public static String getDeviceId() {
        return AppLogContext.getInstance().getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLogContext.getInstance().getInstallId();
    }

    /** The listener hears once, on a background thread, after the registration has been waited for. */
    public static void addOnDeviceConfigUpdateListener(RemoteConfigListener listener) {
        // tryWaitDeviceInit waits, so each listener gets its own new thread. Because it is a
        // daemon, the thread never keeps the process alive.
        Thread thread = new Thread(() -> {
            TeaAgent.tryWaitDeviceInit();
            String did = TeaAgent.getServerDeviceId();
            // A null or empty id counts as failure, and noPreviousDid is always passed as true.
            listener.onRemoteConfigUpdate(did != null && !did.isEmpty(), true);
        }, "device-config");
        thread.setDaemon(true);
        thread.start();
    }
}
