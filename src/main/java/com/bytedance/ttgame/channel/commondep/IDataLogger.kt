package com.bytedance.ttgame.channel.commondep

/**
 * 数据上报接口
 */
interface IDataLogger {
    /**
     * @param event 事件
     * @param params 自定义埋点参数
     */
    fun log(event: String, params: Map<String, Any>? = null)
}
