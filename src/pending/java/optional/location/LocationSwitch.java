package optional.location;

import com.bytedance.bdlocation.client.BDLocationConfig;

/**
 * Reports whether location work may run: it is enabled unless a HostInfo exists and turns it off,
 * so a missing HostInfo counts as enabled.
 */
public class LocationSwitch {
    private LocationSwitch() {
    }

    /**
     * 是否需要执行定位相关操作
     * 产品配置开启
     * @return true 开启
     *
     */
    public static boolean isEnabled(){
        HostInfo hostInfo = BDLocationConfig.getHostInfo();
        return hostInfo == null || hostInfo.isLocationEnabled();
    }
}
