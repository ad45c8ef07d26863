/*
 * Forwards push SDK analytics to the game SDK's logger and to TeaAgent.
 */
package optional.push

import android.content.Context

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.ss.android.common.applog.TeaAgent

import org.json.JSONObject

internal class PushEventReporter : EventSender {

    /**
     * Each event goes out twice, once through each sendLog overload, with the same name and
     * params.
     */
    override fun logEvent(event: String?, params: JSONObject?) {
        SdkCoreData.getInstance().sendLog(false, event, params)
        SdkCoreData.getInstance().sendLog(event, params)
    }

    override fun sendEvent(
        context: Context?,
        category: String?,
        tag: String?,
        label: String?,
        value: Long,
        extValue: Long,
        extJson: JSONObject?
    ) {
        TeaAgent.onEvent(context, category, tag, label, value, extValue, extJson)
    }
}
