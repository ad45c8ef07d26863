package app.main

import org.json.JSONObject

// Bridge API for web-page lifecycle and swipe control.
@Deprecated(message = "")
abstract class WebPageApi {
    /**
     * 关闭滑动返回
     */
    @BridgeMethod(value = "setSwipeDisabled", access = "public")
    abstract fun setSwipeDisabled()

    /**
     * 开启滑动返回
     */
    @BridgeMethod(value = "setSwipeEnabled", access = "public")
    abstract fun setSwipeEnabled()

    /**
     * 关闭h5 web容器页面
     */
    @BridgeMethod(value = "close", access = "public")
    abstract fun close()

    /**
     * 设置标题栏标题
     * @param title 标题
     */
    @BridgeMethod(value = "setTitle")
    abstract fun setTitle(@BridgeParam("title") title: String , @BridgeParam("__all_params__") totalParams: JSONObject?)

    /**
     * 页面可见回调
     * @param host 容器
     */
    @BridgeMethod(value = "onPageVisible", access = "public")
    abstract fun onPageVisible(@BridgeCaller host: BridgeHost)

    /**
     * 页面不可见回调
     * @param host 容器
     */
    @BridgeMethod(value = "onPageInvisible", access = "public")
    abstract fun onPageInvisible(@BridgeCaller host: BridgeHost)
}
