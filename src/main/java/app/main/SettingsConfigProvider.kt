/*
 * Builds the settings configuration lazily from the held context and
 * SettingsManager.requestService, so that service should be set before create runs.
 */
package app.main

import android.content.Context
import com.bytedance.news.common.settings.LazyConfig
import com.bytedance.news.common.settings.SettingsConfig
import com.bytedance.news.common.settings.api.RequestService

internal class SettingsConfigProvider(private val context: Context) : LazyConfig {
    override fun create(): SettingsConfig {
        return SettingsConfig.Builder()
            .context(context)
            .requestService(SettingsManager.requestService)
            .build()
    }
}
