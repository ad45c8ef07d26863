package com.bytedance.ttgame.channel.commondep

/**
 * 业务监控上报
 */
interface IMonitorLogger {
    /**
     * @param status 成功 0 / 失败 1 / 开始 -1
     */
    fun log(event: String, status: Int, metrics: Map<String, Any>? = null, extras: Map<String, Any>? = null)
}
