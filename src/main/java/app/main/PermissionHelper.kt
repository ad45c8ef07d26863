/*
 * Records which game context a permission prompt belongs to and reports the user's choice:
 * setGameInfo stores a JSON string in LoginFlagStore, and reportUserSelect reads it back, adds the
 * permission fields and the unique id, and sends a permission_click log.
 */
package app.main

import android.content.Context
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class PermissionHelper {
    companion object {
        private const val TAG = "PermissionUserActionHelper"
        private const val SELECT_GAME_INFO_KEY = "permission_user_select_game_info"

        private const val CLICK_EVENT_NAME = "permission_click"

        private const val EMPTY_JSON = "{}"

        const val INVALID_ID = -2

        @JvmStatic
        fun reportUserSelect(context: Context?, permissionName: String?, permissionId: Int) {
            // A null context ends the call with nothing reported.
            if (context == null) {
                return
            }
            // If the stored text is not valid JSON, the JSONException is only logged and no event
            // is sent.
            try {
                val reportInfo = JSONObject(readGameInfo(context))
                reportInfo.put("permission_name", permissionName ?: "")
                reportInfo.put("permission_id", permissionId)
                reportInfo.put("user_unique_id", GameSdkConfig.getUniqueId())
                SdkCoreData.getInstance().sendLog(CLICK_EVENT_NAME, reportInfo)
                Timber.tag(TAG).d(
                    "reportUserSelect -> report info : $reportInfo"
                )
            } catch (e: JSONException) {
                Timber.tag(TAG).d(
                    "reportUserSelect -> report error : $e"
                )
            }
        }

        private fun readGameInfo(context: Context?): String {
            return context?.let {
                // Falls back to "{}" when nothing is stored or the context is null, so the
                // JSONObject built from it starts empty.
                LoginFlagStore.getStringOr(SELECT_GAME_INFO_KEY, it, EMPTY_JSON)
            } ?: EMPTY_JSON
        }

        @JvmStatic
        fun setGameInfo(context: Context?, gameInfo: JSONObject?): Context? {
            if (context == null) {
                return context
            }

            Timber.tag(TAG).d("setGameInfo -> gameInfo:$gameInfo")
            // A null gameInfo stores "{}", so later reports carry no game fields.
            LoginFlagStore.putString(SELECT_GAME_INFO_KEY, gameInfo?.toString() ?: EMPTY_JSON, context)
            return context
        }
    }
}
