/*
 * Turns a push payload into a system notification and links push setup to the device id and remote
 * settings. handlePushMessage parses the JSON, resolves the channel and builds the notification,
 * then either posts it at once or first downloads an image through loadIconAndNotify. Both paths
 * end in showNotification, which attaches an IntransitActivity intent, posts the notification and
 * tracks a show event; with pass_through 0 the intent is started directly instead. configurePush,
 * run once a device id is known, feeds session identifiers to PushSettings and subscribes to the
 * remote push settings.
 */
package optional.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.app.NotificationCompat
import app.main.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.module.abtest.api.ABSettingUpdateListener
import com.bytedance.ttgame.module.abtest.api.IABTestService
import com.bytedance.ttgame.module.push.IntransitActivity
import com.bytedance.ttgame.module.push.R
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.TeaAgent
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.io.File
import java.io.Serializable

internal object PushNotifier {
    /**
     * This is the final step of both display paths; builder may already carry a downloaded large
     * icon. A failure while building the launch intent returns without posting, and a failing
     * notify only logs.
     */
    private fun showNotification(
        builder: NotificationCompat.Builder?,
        context: Context,
        id: Int,
        openUrl: String?,
        msgFrom: Int,
        messageExtra: String?,
        passthrough: Int,
        notifyManager: NotificationManager
    ) {
        val alertNotification: Notification? = builder?.build()
        val alertId = id.toLong()
        try {
            val intentLaunch: Intent = createLaunchIntent(context, alertId, openUrl, msgFrom, messageExtra)
            // With pass_through 0 the activity is started directly and nothing is posted; if that
            // start throws, it falls through to a normal notification.
            if (startLaunchActivity(passthrough, context, intentLaunch)) {
                return
            }
            // The request code is the message id and FLAG_UPDATE_CURRENT replaces extras, so
            // messages sharing an id share one PendingIntent that carries the latest extras.
            alertNotification!!.contentIntent =
                PendingIntent.getActivity(context, id, intentLaunch, PendingIntent.FLAG_UPDATE_CURRENT)
        } catch (e: Exception) {
            Timber.tag("push_service").w("showNotification -> error: can not get launch intent: $e")
            return
        }
        try {
            // Tag plus id identify the notification, so a later message with the same id replaces
            // the shown one; the show event is tracked only after notify returns, with error code
            // -1.
            notifyManager.notify("app_notify", id, alertNotification)
            trackEvent(context, "news_notify_show", alertId, -1)
        } catch (e: Exception) {
            Timber.tag("push_service").w("showNotification -> error: notify exception: $e")
        }
    }

    /**
     * Returns true only when the activity really started, telling the caller to skip the
     * notification; any non-zero passthrough returns false.
     */
    private fun startLaunchActivity(passthrough: Int, context: Context, intentLaunch: Intent): Boolean {
        if (passthrough == 0) {
            return try {
                context.startActivity(intentLaunch)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        return false
    }

    private fun buildNotification(
        context: Context, channelId: String, title: String?,
        jsonObject: JSONObject, text: String?, alertType: Int
    ): NotificationCompat.Builder {
        // The returned builder has no content intent yet; showNotification adds it.
        val builder = NotificationCompat.Builder(context, channelId)
        val desTitle = (if (StringUtils.isNullOrEmpty(title))
            context.resources.getString(R.string.gsdk_push_default_title)
        else title)
        val currentTime = System.currentTimeMillis()
        // Above API 20 the small icon is the large-name drawable, otherwise the plain one; both go
        // through lookupDrawableId so the host app's drawables take precedence.
        builder.setTicker(desTitle).setAutoCancel(true)
                .setSmallIcon(
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
                        lookupDrawableId(context, statusIconLargeName)
                    else lookupDrawableId(
                        context,
                        statusIconName
                    )
                )
        // LED is green, 1000 ms on and 2500 ms off, only when the payload sets use_led to true.
        if (jsonObject.optBoolean("use_led", false)) {
            builder.setLights(Color.GREEN, 1000, 2500)
        }
        // The large icon defaults to the status drawable's bitmap; when that drawable is not a
        // BitmapDrawable, none is set here.
        val drawable = context.resources.getDrawable(lookupDrawableId(context, statusIconName))
        var largeIcon: Bitmap? = null
        if (drawable is BitmapDrawable) {
            largeIcon = drawable.bitmap
        }
        // The same text fills the collapsed line and the expanded BigTextStyle.
        builder.setContentTitle(desTitle)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setLargeIcon(largeIcon)
                .setWhen(currentTime)
        // alert_type 0 or 1 (JSON default 0) gives high priority and a 100/100/200 ms vibration
        // pattern on API 21+; alert_type 2 or more keeps default priority.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && alertType < 2) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            builder.setVibrate(longArrayOf(100, 100, 200))
        }
        if (jsonObject.optBoolean("sound", false)) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }
        // use_vibrator applies the same pattern only when the ringer is in normal or vibrate mode;
        // in silent mode, or if the audio service throws, the builder is left as is.
        if (jsonObject.optBoolean("use_vibrator", false)) {
            try {
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val curRingerMode = audioManager.ringerMode
                if (curRingerMode != AudioManager.RINGER_MODE_SILENT) {
                    if (curRingerMode == AudioManager.RINGER_MODE_NORMAL || curRingerMode == AudioManager.RINGER_MODE_VIBRATE) {
                        builder.setVibrate(longArrayOf(100, 100, 200))
                    }
                }
            } catch (t: Throwable) {
            }
        }
        return builder
    }

    /**
     * Logs under fixed category and tag strings; only the first extra JSON object is sent and any
     * further ones are dropped.
     */
    fun trackEvent(context: Context, label: String, msgId: Long, errCode: Long, vararg extraJson: JSONObject) {
        if (extraJson.isNotEmpty()) {
            AppLog.onEvent(context, "umeng", "apn", label, msgId, errCode, extraJson[0])
        } else {
            AppLog.onEvent(context, "umeng", "apn", label, msgId, errCode, null)
        }
    }

    /**
     * Below API 26 there are no channels, so true is returned without checks. On API 26+ an empty
     * id or name returns false, which makes handlePushMessage drop the message. An existing
     * channel is left untouched; only a missing one is created with high importance, badge,
     * vibration and lights.
     */
    private fun ensureNotificationChannel(context: Context, channelId: String?, channelName: String?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true
        }
        if (channelId.isNullOrEmpty() or channelName.isNullOrEmpty()) {
            return false
        }
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (nm.getNotificationChannel(channelId) == null) {
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.setShowBadge(true)
            notificationChannel.enableVibration(true)
            notificationChannel.enableLights(true)
            nm.createNotificationChannel(notificationChannel)
        }
        return true
    }

    /**
     * PushConfigListener calls this on each successful device-id event. Any exception is printed
     * and swallowed, so a failure in an early step skips the later ones, including the settings
     * subscription.
     */
    fun configurePush(context: Context) {
        // 配置设备信息
        try {
            val ssids = mutableMapOf<String, String>()
            // getSSIDs fills the map in place with the current identifiers.
            TeaAgent.getSSIDs(ssids)
            Timber.tag("push_service").d("tryConfigPush -> ssids:$ssids")
            PushSettings.getInstance().updateSsids(ssids, false)
            PushSessionManager.get(context).setSessionKey(AppLog.getSessionKey())
            fetchAliveSettings(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers the experiment key with empty extra arguments, then reads that key's value again
     * on every setting update.
     */
    private fun fetchAliveSettings(context: Context) {
        Timber.tag("push_service").d("fetchAliveSettings -> start fetch alive settings")
        val abTestService = ServiceManager.get().getService(IABTestService::class.java)
        abTestService.registerExperiment(abSettingKey, "", "", "")
        abTestService.registerListener(
            object :
                ABSettingUpdateListener {
                override fun onSettingUpdate() {
                    val settingsJSON: String? = abTestService.getExperimentValue(abSettingKey)
                    Timber.tag("push_service").d("fetchAliveSettings -> fetched settings:$settingsJSON")
                    // A null or empty value means no settings yet, so nothing changes.
                    if (settingsJSON.isNullOrEmpty()) {
                        return
                    }
                    // Malformed JSON is logged and the previous settings are kept.
                    try {
                        val settings = JSONObject(settingsJSON)
                        Timber.tag("push_service").d("fetchAliveSettings -> update settings:$settings")
                        PushSettings.getInstance().updateSettings(context, settings)
                    } catch (e: JSONException) {
                        Timber.tag("push_service").d("fetchAliveSettings -> update settings error:$e")
                    }
                }
            }
        )
    }

    /**
     * 创建跳转到中转页 IntransitActivity 的 Intent
     */
    fun createLaunchIntent(
        context: Context?,
        id: Long?,
        url: String?,
        msgFrom: Int,
        messageExtra: String?
    ): Intent {
        Timber.tag("push_service")
                .d("createIntentByPushParams -> create intent: $url  $messageExtra")
        // NEW_TASK is needed because the intent is started from a plain context as well as through
        // a PendingIntent.
        val intent = Intent(context, IntransitActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("push_url", url)
        intent.putExtra("from_notification", true)
        // msg_from is fixed at 1, while the caller's msgFrom goes under message_from.
        intent.putExtra("msg_from", 1)
        // The Long id is boxed as Serializable; a null id stores a null extra.
        intent.putExtra("msg_id", id as Serializable?)
        intent.putExtra("message_from", msgFrom)
        // message_extra is added only when non-empty, so the receiver must allow it to be absent.
        if (!StringUtils.isNullOrEmpty(messageExtra)) {
            intent.putExtra("message_extra", messageExtra)
        }
        return intent
    }

    /**
     * Null or empty messages are ignored; malformed JSON makes the JSONObject constructor throw
     * JSONException, which is not caught here.
     */
    fun handlePushMessage(context: Context?, message: String?, messageFrom: Int, messageExtra: String?) {
        if (StringUtils.isNullOrEmpty(message)) {
            return
        }
        val nm = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        Timber.tag("push_service").d("configAndShowNotification -> message received, msg is: $message")
        val jsonObject = JSONObject(message)
        // open_url is null when absent, while text, title, image_url and extra_str default to
        // empty strings; pass_through defaults to 1, which means notify rather than launch.
        val openUrl = jsonObject.optString("open_url", null)
        val passthrough = jsonObject.optInt("pass_through", 1)
        val text = jsonObject.optString("text")
        val title = jsonObject.optString("title")
        val imgUrl = jsonObject.optString("image_url")
        val id = jsonObject.optInt("id", 0)
        val alertType = jsonObject.optInt("alert_type", 0)
        val extraStr = jsonObject.optString("extra_str")
        // Channel id and name come from the SDK push config and fall back to bundled string
        // resources when null or empty.
        var channelId = PushSdk.instance.pushConfig?.channelId
        if (channelId.isNullOrEmpty()) {
            channelId = context.resources.getString(R.string.gsdk_push_channel_id)
        }
        var channelName = PushSdk.instance.pushConfig?.channelName
        if (channelName.isNullOrEmpty()) {
            channelName = context.resources.getString(R.string.gsdk_push_channel_name)
        }
        if (!ensureNotificationChannel(context, channelId, channelName)) {
            Timber.tag("push_service")
                .w("configAndShowNotification -> channel failed: channelid:$channelId channelname: $channelName")
            return
        }
        val builder: NotificationCompat.Builder = buildNotification(
            context,
            channelId ?: "",
            title,
            jsonObject,
            text,
            alertType
        )
        // A non-empty image_url delays posting until the download finishes or fails; otherwise the
        // notification is shown synchronously.
        if (imgUrl.isNotEmpty()) {
            Timber.tag("push_service").d("configAndShowNotification -> start glide url: $imgUrl")
            loadIconAndNotify(
                context,
                imgUrl,
                builder,
                id,
                openUrl,
                messageFrom,
                extraStr, passthrough, nm
            )
        } else {
            showNotification(builder, context, id, openUrl, messageFrom, extraStr, passthrough, nm)
        }
    }

    private fun loadIconAndNotify(
        context: Context,
        imgUrl: String?,
        builder: NotificationCompat.Builder?,
        id: Int,
        openUrl: String?,
        msgFrom: Int,
        messageExtra: String?,
        passthrough: Int,
        notifyManager: NotificationManager
    ) {
        // Glide requests must start on the main thread, so the load is posted to the main looper
        // whatever thread handlePushMessage runs on.
        Handler(Looper.getMainLooper()).post {
            val options: RequestOptions = RequestOptions()
                .placeholder(lookupDrawableId(context, statusIconName))
                .error(lookupDrawableId(context, statusIconName))
            // downloadOnly delivers the cached file rather than a drawable, so the bitmap is
            // decoded below.
            Glide.with(context)
                .load(imgUrl)
                .apply(options)
                .downloadOnly(object :
                    SimpleTarget<File>() {
                    override fun onResourceReady(
                        resource: File,
                        transition: Transition<in File>?
                    ) {
                        // A downloaded file replaces the default large icon; if decoding fails,
                        // decodeFile returns null and the large icon is cleared.
                        if (resource.exists()) {
                            builder?.setLargeIcon(BitmapFactory.decodeFile(resource.absolutePath))
                        }
                        showNotification(builder, context, id, openUrl, msgFrom, messageExtra, passthrough, notifyManager)
                    }

                    // On failure the notification is still shown, keeping the large icon from
                    // buildNotification.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        showNotification(builder, context, id, openUrl, msgFrom, messageExtra, passthrough, notifyManager)
                    }
                })
        }
    }

    /**
     * Looks the name up in the host app's package first, so an app can override an icon by
     * shipping a drawable with that name. Only the two status names fall back to the module's own
     * drawables; any other missing name returns 0.
     */
    private fun lookupDrawableId(context: Context, name: String): Int {
        var id = context.resources.getIdentifier(name, "drawable", context.packageName)
        if (id == 0) {
            when (name) {
                "ttgame_gpush_status_l" -> id = R.drawable.status_icon_l
                "ttgame_gpush_status" -> id = R.drawable.status_icon
            }
        }
        return id
    }

    /**
     * Names passed to lookupDrawableId; the large-name variant becomes the small icon on API 21+.
     */
    const val statusIconName = "ttgame_gpush_status"
    const val statusIconLargeName = "ttgame_gpush_status_l"
    /**
     * Experiment key whose value holds the push settings JSON.
     */
    const val abSettingKey = "sdk_key_PushSDK"
}
