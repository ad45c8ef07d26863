/*
 * Shows a verify dialog by building an AppConfig from SDK core data and app-log device and install
 * IDs, initializing SdkManager with it, and setting a challenge code mapped from the server code.
 * The outcome is forwarded to a SharkProcessingCallback. A null callback makes the call do
 * nothing, and a null activity fails at once.
 */
package pelnefen.toutiao

import pelnefen.toutiao.AppConfig.RegionType
import android.app.Activity
import app.main.AppInfoUtils
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.ss.android.common.applog.TeaAgent
import org.json.JSONObject
import timber.log.Timber
import java.util.Locale

/**
 * 封装 SdkManager.showVerifyDialog 的调用。
 */
object SharkProcessingHelper {

    private const val TAG = "SharkProcessingHelper"

    /**
     * Rebuilds the config and re-initializes SdkManager on every call.
     */
    @JvmStatic
    fun showSharkProcessingDialog(
        activity: Activity?,
        serverSharkCode: Int,
        callback: SharkProcessingCallback?
    ) {
        Timber.tag(TAG).d("showSharkProcessingDialog -> activity: $activity, serverSharkCode: $serverSharkCode, callback: $callback")
        if (callback == null) return
        if (activity == null) {
            // Failure without a dialog: code -1, null JSON, and the callback passed back to
            // itself.
            callback.onFail(-1, null, callback)
            return
        }

        val config = AppConfig.Builder()
            .appId(SdkCoreData.getInstance().config.appId)
            .appName(AppInfoUtils.getAppName(SdkCoreData.getInstance().appContext))
            .appVersion(AppInfoUtils.getAppVersionCode(SdkCoreData.getInstance().appContext).toString())
            .language(Locale.getDefault().language)
            .channel(SdkCoreData.getInstance().config.channel)
            .deviceId(TeaAgent.getServerDeviceId())
            .installId(TeaAgent.getInstallId())
            .regionType(mapServerRegion(SdkCoreData.getInstance().config.serverRegion).also {
                Timber.tag(TAG).d("showSharkProcessingDialog -> regionType: $it")
            })
            .build(SdkCoreData.getInstance().appContext)

        // The instance returned by init is the one configured and shown below.
        val sdkManager = SdkManager.getInstance().init(config)

        // Set before showVerifyDialog so the dialog uses this code. Unmapped server codes give -1.
        sdkManager.getConfig().setChallengeCode(mapChallengeCode(serverSharkCode).also {
            Timber.tag(TAG).d("showSharkProcessingDialog -> challengeCode: $it")
        })

        sdkManager.showVerifyDialog(
            activity,
            2,
            object : VerifyCallback {
                override fun onFail(code: Int, json: JSONObject?) {
                    Timber.tag(TAG).d("showSharkProcessingDialog -> showVerifyDialog -> onFail -> code: $code, json: ${json?.toString()}")
                    // Forwards the dialog's own code and JSON unchanged.
                    callback.onFail(code, json, callback)
                }

                override fun onSuccess(code: Int, json: JSONObject?) {
                    Timber.tag(TAG).d("showSharkProcessingDialog -> showVerifyDialog -> onSuccess -> code: $code, json: ${json?.toString()}")
                    callback.onSuccess()
                }
            }
        )
    }

    interface SharkProcessingCallback {
        fun onSuccess()
        fun onFail(code: Int, json: JSONObject?, callback: SharkProcessingCallback?)
    }

    /**
     * Any unlisted region falls back to Singapore; for example, 5 maps to REGION_SINGAPOER.
     */
    private fun mapServerRegion(serverRegion: Int): RegionType {
        when (serverRegion) {
            0 -> return RegionType.REGION_CHINA
            10 -> return RegionType.REGION_SINGAPOER
            20 -> return RegionType.REGION_USA_EAST
            else -> return RegionType.REGION_SINGAPOER
        }
    }

    /**
     * Only the two listed server codes have a mapping; every other value returns -1.
     */
    private fun mapChallengeCode(code: Int): Int {
        when (code) {
            -30001 -> return 1105
            -30002 -> return 1104
            else -> return -1
        }
    }
}
