/*
 * Static helpers that read the SDK language, resolve a country code, and serialize objects with
 * the shared Gson instance.
 */
package optional.im;

import android.content.Context;

import com.bytedance.ttgame.core.ISdkEngineService;
import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import java.util.Locale;

public class ImEnvUtils {
    public static String getLanguage2() {
        return SdkEngine.getInstance().getComponent(ISdkEngineService.class).getLanguage();
    }

    /**
     * Uses the location service's country code when the service exists and returns a location.
     * Otherwise it uses the default locale's country, which may be an empty string.
     */
    public static String getCountryCode(Context c) {
        Location location = null;
        ILocationCommonService locationService = ServiceManager.get()
                                                               .getService(ILocationCommonService.class);
        if (locationService != null) {
            location = locationService.getLocationInfo(c);
        }
        if (location == null) {
            ImDebugLogger.logMessage("LocationCommon.getLocationInfoFromSp(context) == null");
            return Locale.getDefault()
                         .getCountry();
        }
        return location.getCountryCode();
    }

    /**
     * Any serialization exception is logged and becomes an empty string instead of propagating to
     * the caller.
     */
    public static String toJson(Object src) {
        try {
            return GsonProvider.gson.toJson(src);
        } catch (Exception e) {
            ImDebugLogger.logException("toJson failed:", e);
            return "";
        }
    }
}
