package app.main;

import com.bytedance.ttgame.framework.module.applog.AppLogContext;

/** The device and install ids that the event log was given by the server. */
public class DeviceIdProvider {
    public static String getDeviceId() {
        return AppLogContext.getInstance().getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLogContext.getInstance().getInstallId();
    }
}
