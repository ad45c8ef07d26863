/*
 * Reads the maximum number of cached login-info entries from SettingsConfig, falling back to
 * CacheDefaults.CACHE_NUMBER.
 */
package pelnefen.toutiao;

import org.json.JSONObject;

public class CacheConfig {

    /**
     * The key looked up in the login-info settings JSON; it is public and not final.
     */
    public static String MAX_CACHE_NUMBER = "max_cache";

    /**
     * 返回登录信息配置中的最大缓存数量，不小于 0。
     */
    public static int getMaxCacheNumber() {
        SettingsConfig settingsConfig = ServiceLocator.getService(SettingsConfig.class);
        JSONObject settings = settingsConfig.getLoginInfoConfig();

        int defCache = CacheDefaults.CACHE_NUMBER;
        // A null settings object, or a missing or non-numeric key, yields the default; a stored -3
        // ends up as 0.
        if (settings != null)
            defCache = settings.optInt(MAX_CACHE_NUMBER, CacheDefaults.CACHE_NUMBER);
        return defCache < 0 ? 0 : defCache;
    }

}
