/*
 * Receives push messages from the SDK. Pass-through messages go to PushNotifier and then to every
 * callback in PushSdk.instance.pushCallbacks. buildNotification only logs and returns null.
 */
package optional.push

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap

import com.bytedance.push.PushBody

import org.json.JSONObject

import timber.log.Timber

internal class PushReceiveHandler : OnPushReceiveHandler {

    override fun onReceivePassThroughMessage(
        context: Context?,
        integer: Int,
        pushBody: PushBody?
    ): Boolean {
        Timber.tag("push_service")
            .d("withPushReceiveHandler.onReceivePassThoughMsg -> from:$integer model:$pushBody")
        val msgData: JSONObject? = pushBody?.msgData
        // msg is the JSON text of msgData, or null when the body or its msgData is missing;
        // PushNotifier is still called with null, but callbacks run only for a non-null msg.
        val msg: String? = if (pushBody != null && msgData != null) {
            msgData.toString()
        } else null
        PushNotifier.handlePushMessage(context, msg, integer, pushBody?.extra)
        if (msg != null) PushSdk.instance.pushCallbacks.forEach { it.onPushMessage(msg) }
        return true
    }

    override fun buildNotification(
        context: Context?,
        integer: Int,
        pushBody: PushBody?,
        bitmap: Bitmap?
    ): Notification? {
        Timber.tag("push_service")
            .d("withPushReceiveHandler.buildNotification -> from:$integer model:$pushBody")
        return null
    }
}
