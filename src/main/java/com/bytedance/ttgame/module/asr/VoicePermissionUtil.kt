/*
 * Grants permissions for voice capture: held permissions call back at once, and missing ones are
 * requested through ProxyPermissionActivity, whose outcome returns through a ResultReceiver. The
 * callback gets true with null, or false with the first permission not granted.
 */
package com.bytedance.ttgame.module.asr

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import com.bytedance.ttgame.framework.module.util.PermissionUtil
import com.bytedance.ttgame.module.ProxyPermissionActivity
import timber.log.Timber

object VoicePermissionUtil {

  /**
   *Helper method to request the given permissions
   * @param activity the activity
   * @param permissions the request permissions
   * @param callback return the result and the first failed permission
   */
  fun requestPermissions(activity: Activity,
                         permissions: Array<String>,
                         callback: (result: Boolean, failedPermission: String?) -> Unit) {
    // Already-held permissions call back synchronously, before this method returns.
    if (PermissionUtil.hasPermissions(activity, permissions)) {
      callback(true,null)
    } else {
      Timber.tag(SpeechRecognitionService.TAG)
              .v("VoiceMessage: perpare to request permission.")
      val intent = Intent(activity, ProxyPermissionActivity::class.java)
      val receiver = RecordPermissionReceiver(permissions, callback)
      intent.putExtra("permissions", permissions)
      // ResultReceiver is Parcelable, so the proxy activity can send its result back through this
      // extra.
      intent.putExtra("result_receiver", receiver)
      activity.startActivity(intent)
    }
  }

  private class RecordPermissionReceiver(val mPermissions: Array<String>,
                                         val callback: (Boolean, String?) -> Unit)
    : ResultReceiver(Handler(Looper.getMainLooper())) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
      // Any other result code is ignored, so the callback does not fire for it.
      if (resultCode == 10011) {
        for (p in mPermissions) {
          // Permissions are checked in array order, so the first one not granted is reported; a
          // key absent from the bundle reads as 0, which equals PERMISSION_GRANTED.
          if (resultData.getInt(p) != PackageManager.PERMISSION_GRANTED) {
            Timber.tag(SpeechRecognitionService.TAG)
                    .v("VoiceMessage: doesn't grant $p permission")
            callback(false, p)
            return
          }
        }
        callback(true,null)
      }
    }
  }
}
