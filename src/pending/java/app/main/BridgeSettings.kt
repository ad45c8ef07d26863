/*
 * Holds a replaceable RuleAuthChecker and evicts URLs from ConfigResultCache.configs.
 */
package app.main

object BridgeSettings {
    var config: RuleAuthChecker? = RuleAuthChecker()

    /**
     * 从配置缓存中移除指定 URL
     */
    fun removeUrl(url: String) {
        ConfigResultCache.configs.remove(url)
    }
}
