/*
 * Reacts to device-id events from DeviceIdProvider: when the id is confirmed, whether from the
 * server or loaded locally, it logs the server device id and runs PushNotifier.configurePush;
 * failed events only log.
 */
package optional.push

import android.content.Context
import app.main.DeviceIdProvider
import com.ss.android.common.applog.TeaAgent
import timber.log.Timber

internal class PushConfigListener(
    private val context: Context
) : DeviceIdProvider.RemoteConfigListener {
    override fun onRemoteConfigUpdate(success: Boolean, noPreviousDid: Boolean) {
        Timber.tag("push_service").d("did re:" + success + " d:" + TeaAgent.getServerDeviceId())
        if (success) {
            PushNotifier.configurePush(context)
        }
    }

    /**
     * Registration changes are ignored, so only the two success callbacks trigger push setup.
     */
    override fun onDeviceRegistrationInfoChanged(did: String?, iid: String?) {}
    override fun onDidLoadLocally(success: Boolean) {
        Timber.tag("push_service").d("did local:" + success + " d:" + TeaAgent.getServerDeviceId())
        if (success) {
            PushNotifier.configurePush(context)
        }
    }
}
