/*
 * Wraps one named settings manager: initSettings2 creates the request service and initialises the
 * manager, after which custom params, fetches and JSON reads are allowed; each of those throws if
 * initSettings2 never ran. fetchSettings installs a one-shot listener that hands the update to the
 * stored callback and then unregisters itself.
 */
package app.main

import android.content.Context
import com.bytedance.news.common.settings.IndividualManager
import com.bytedance.news.common.settings.api.SettingsData
import com.bytedance.ttgame.framework.module.settings.SDKSettings
import com.bytedance.ttgame.framework.module.settings.SDKSettingsRequestServiceImpl
import org.json.JSONObject

/**
 * 接入SettingsSdk
 * */
object SettingsManager {
    private const val SETTINGS_NAME = "gsdk_settings"

    internal var requestService: SDKSettingsRequestServiceImpl? = null
        private set

    /**
     * Only the latest fetchSettings callback is kept; an earlier one still waiting is replaced.
     */
    private var settingsCallback: ((SettingsData) -> Unit)? = null

    private val settingsListener: SettingsUpdateListener = object : SettingsUpdateListener {
        override fun onSettingsUpdated(settingsData: SettingsData) {
            settingsCallback?.invoke(settingsData)
            // Unregistering after the first update makes the callback fire once per fetch.
            IndividualManager.obtainManager(SETTINGS_NAME).unregisterListener(this)
        }
    }

    fun initSettings2(ctx: Context, cn: Boolean? = false) {
        // A null cn is treated as false.
        requestService = SDKSettingsRequestServiceImpl(cn ?: false)
        IndividualManager.obtainManager(SETTINGS_NAME).init(SettingsConfigProvider(ctx))
    }

    fun setCustomParams(param: Map<String, Any>) {
        if (requestService == null) {
            throw Throwable("Without call GSDKSettingsManager#initSettings() !")
        }

        // A map that is not a HashMap at runtime is copied into one.
        requestService!!.setCustomParams(param as? HashMap<String, Any> ?: HashMap(param))
    }

    fun fetchSettings(callback: ((SettingsData) -> Unit)? = null) {
        if (requestService == null) {
            throw Throwable("Without call GSDKSettingsManager#initSettings() !")
        }

        settingsCallback = callback
        IndividualManager.obtainManager(SETTINGS_NAME).registerListener(settingsListener, true)
        IndividualManager.obtainManager(SETTINGS_NAME).updateSettings(true)
    }

    fun getSettingsJson(): JSONObject {
        if (requestService == null) {
            throw Throwable("Without call GSDKSettingsManager#initSettings() !")
        }
        val sdkSettings = IndividualManager.obtainManager(SETTINGS_NAME)
            .obtain(SDKSettings::class.java) as SDKSettings
        // A null or empty stored value yields an empty object; a non-empty value is parsed as
        // JSON, which throws JSONException if it is malformed.
        return if (!sdkSettings.value.isNullOrEmpty()) {
            JSONObject(sdkSettings.value!!)
        } else {
            JSONObject()
        }
    }
}
