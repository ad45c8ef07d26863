/*
 * Stores fetched results in one static concurrent map shared by all instances; RuleAuthChecker
 * looks entries up by URL.
 */
package app.main;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description JSB 配置结果缓存
 **/
public abstract class ConfigResultCache extends ConfigProvider<String, ConfigResult> {

    public static final Map<String, ConfigResult> configs = new ConcurrentHashMap<>();

    @Override
    protected void put(final String key, final ConfigResult value) {
        // ConcurrentHashMap throws NullPointerException for a null key or value.
        configs.put(key, value);
    }

}
