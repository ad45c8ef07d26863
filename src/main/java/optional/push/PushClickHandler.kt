/*
 * Turns a tapped push into a started activity, launching the intent PushNotifier builds from the
 * body's id, open_url, type and extra.
 */
package optional.push

import android.content.Context

import com.bytedance.push.PushBody

import org.json.JSONObject

import timber.log.Timber

internal class PushClickHandler(private val context: Context) : OnPushClickListener {

    /**
     * Always returns null; a null context or body throws NullPointerException at the !! unwraps.
     */
    override fun onClickPush(context: Context?, integer: Int, pushBody: PushBody?): JSONObject? {
        onPushClick(context!!, integer, pushBody)
        return null
    }

    private fun onPushClick(ctx: Context, pushType: Int, body: PushBody?) {
        Timber.tag("push_service")
            .d("withPushClickListener -> pushType:$pushType body:$body")
        ctx.startActivity(
            PushNotifier.createLaunchIntent(
                context,
                body!!.id,
                body.open_url,
                pushType,
                body.extra
            )
        )
    }
}
