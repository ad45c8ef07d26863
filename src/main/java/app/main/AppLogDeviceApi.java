/*
 * Declares the device-identity operations an AppLog backend provides: waiting for device init,
 * reading server device and install ids, adding headers, common URL params and SSIDs, and reading
 * a link channel.
 */
package app.main;

import android.content.Context;

import java.util.Map;

public interface AppLogDeviceApi {

    /**
     * 尝试同步等待 device_id
     */
    void tryWaitDeviceInit();

    /**
     * 获取设备id
     */
    String getServerDeviceId();

    String getInstallId();

    void addCustomHeaders();

    String addCommonParams(String baseUrl, boolean urlEncode);

    void getSSIDs(Map<String, String> deviceParams);

    String getPangoLinkChannel(Context context);
}
