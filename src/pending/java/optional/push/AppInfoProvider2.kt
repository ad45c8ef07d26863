/*
 * Supplies app identity through AppInfoProvider: name, aid and channel come from the push config
 * held by PushSdk, versions from the installed package via AppInfoUtil.
 */
package optional.push

import android.content.Context
import app.main.AppInfoProvider
import app.main.AppInfoUtil
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import timber.log.Timber

internal class AppInfoProvider2(contextIn: Context) : AppInfoProvider {
    private val context: Context
    override fun getContext(): Context {
        return context
    }

    override fun getAppName(): String {
        Timber.tag("pushtest").d("init2:  " + PushSdk.getInstance().getPushConfig()?.appName.toString())
        return PushSdk.getInstance().getPushConfig()?.appName.toString()
    }

    override fun getAid(): Int {
       // Without a push config the aid is 0 and the channel below is empty.
       return PushSdk.getInstance().getPushConfig()?.pushAid ?:0
    }

    override fun getChannel(): String {
        return PushSdk.getInstance().getPushConfig()?.appLogChannel ?: ""
    }

    /**
     * Uses the core config's updateVersionCode unless the config is missing or the value is 0; for
     * example 0 with package version code 42 yields 42.
     */
    override fun getUpdateVersionCode(): Int {
        val config: SdkConfig? = SdkCoreData.getInstance().config
        return if (config != null) {
            if (config.updateVersionCode == 0) getVersionCode() else config.updateVersionCode
        } else getVersionCode()
    }

    override fun getVersion(): String {
        return AppInfoUtil.getAppVersionName(context)
    }

    override fun getVersionCode(): Int {
        return AppInfoUtil.getAppVersionCode(context)
    }

    init {
        this.context = contextIn
    }
}
