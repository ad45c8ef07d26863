/*
 * Sends purchase-flow log events through SdkCoreData, one fixed event name per public method. Each
 * event is stamped with role, server, amount, currency, product and VIP fields taken from the
 * RocketPayInfo. Every method writes into the caller's JSONObject, so reusing one object across
 * calls carries earlier keys forward.
 */
package app.main

import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import org.json.JSONObject

object PurchaseLogger {

    /**
     * The pay fields are put after any keys the callers added, so a caller-supplied key such as
     * "amount" is overwritten by payInfo's value. productId fills both product keys.
     */
    private fun sendPurchaseEvent(eventName: String, payInfo: RocketPayInfo, extra: JSONObject = JSONObject()) {
        extra.put("role_id", payInfo.roleId)
        extra.put("server_id", payInfo.serverId)
        extra.put("amount", payInfo.amount)
        extra.put("currency", payInfo.currency)
        extra.put("game_product_id", payInfo.productId)
        extra.put("channel_product_id", payInfo.productId)
        extra.put("vip_level", payInfo.roleVipLevel)

        SdkCoreData.getInstance().sendLog(eventName, extra)
    }

    @JvmStatic
    @JvmOverloads
    fun logPurchaseCall(payInfo: RocketPayInfo, extra: JSONObject = JSONObject()) {
        sendPurchaseEvent("purchase_call", payInfo, extra)
    }

    @JvmStatic
    @JvmOverloads
    fun logStartCreateOrder(payInfo: RocketPayInfo, extra: JSONObject = JSONObject()) {
        sendPurchaseEvent("start_create_order", payInfo, extra)
    }

    @JvmStatic
    fun logCreateOrder(payInfo: RocketPayInfo, extra: JSONObject) {
        sendPurchaseEvent("create_order", payInfo, extra)
    }

    @JvmStatic
    fun logCreateOrderFail(payInfo: RocketPayInfo, extra: JSONObject) {
        sendPurchaseEvent("create_order_fail", payInfo, extra)
    }

    @JvmStatic
    fun logStartPurchase(payInfo: RocketPayInfo, extra: JSONObject) {
        // The growth_deepevent flag is added only when isCnFlavor() returns true; the same check
        // repeats in the two methods below.
        if (isCnFlavor()) {
            extra.put("growth_deepevent", 1)
        }
        sendPurchaseEvent("start_purchase", payInfo, extra)
    }

    @JvmStatic
    fun logPurchaseSuccess(payInfo: RocketPayInfo, extra: JSONObject) {
        if (isCnFlavor()) {
            extra.put("growth_deepevent", 1)
        }
        extra.put("error_code", "0")
        extra.put("error_msg", "")
        extra.put("duration", payInfo.duration)
        sendPurchaseEvent("purchase_success", payInfo, extra)
    }

    @JvmStatic
    fun logPurchaseFail(payInfo: RocketPayInfo, extra: JSONObject) {
        if (isCnFlavor()) {
            extra.put("growth_deepevent", 1)
        }
        extra.put("duration", payInfo.duration)
        sendPurchaseEvent("purchase_fail", payInfo, extra)
    }
}
