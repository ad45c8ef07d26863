/*
 * Holds back tracking events until AppLog reports both a server device ID and an install ID. It
 * rechecks readiness on each device-config callback and once at construction. When both IDs are
 * non-empty, a flag turns true and stays true, and only then are events passed on. Events that
 * arrive earlier are neither forwarded nor kept.
 */
package pelnefen.toutiao;

import android.text.TextUtils;

import com.ss.android.common.applog.AppLog;

import app.main.DeviceIdProvider;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

class DeviceGatedEventListener implements TrackEventListener {

    private AtomicBoolean deviceReady = new AtomicBoolean();

    DeviceGatedEventListener() {
        DeviceIdProvider.addOnDeviceConfigUpdateListener(
                new DeviceIdProvider.DeviceConfigUpdateListener() {
                    @Override
                    public void onDeviceRegistrationInfoChanged(
                            String serverDeviceId,
                            String installId) {
                        updateReadyState();
                    }

                    @Override
                    public void onRemoteConfigUpdate(
                            boolean newDevice,
                            boolean newInstall) {
                        updateReadyState();
                    }

                    @Override
                    public void onDidLoadLocally(boolean newInstall) {
                        updateReadyState();
                    }
                }
        );

        // Checks right away, so IDs that already exist count without waiting for a later callback.
        updateReadyState();
    }

    private void updateReadyState() {
        boolean isReady =
                !TextUtils.isEmpty(AppLog.getServerDeviceId()) &&
                        !TextUtils.isEmpty(AppLog.getInstallId());

        // Nothing resets the flag, and onReady runs on every check that finds both IDs, not only
        // the first.
        if (isReady) {
            deviceReady.set(true);
            onReady();
        }
    }

    @Override
    public void onEvent(String eventName, JSONObject jsonObject) {
        if (deviceReady.get()) {
            handleEvent(eventName, jsonObject);
        }
    }

    private void handleEvent(String eventName, JSONObject jsonObject) {}

    private void onReady() {}
}
