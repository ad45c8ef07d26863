package com.bytedance.ttgame.module.location.impl.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.content.ContextCompat

/**
 * Grants location permissions: when all are held already the callback runs at once with true;
 * else ProxyPermissionActivity asks the user, and the callback gets true only if every one was
 * granted, else false with the names that were refused.
 */
object LocationPermissionUtil {
    fun requestPermissions(activity: Activity, permissions: Array<String>, callback: (Boolean, String?) -> Unit) {
        // When every permission is already held, no screen is started and the callback runs at
        // once on the caller's thread.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback(true, null)
            return
        }
        // The handler is on the main looper, so the result callback always runs on the main
        // thread.
        val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                val refused = permissions.filter {
                    // A missing bundle, or a permission absent from it, counts as refused. For
                    // example, with two asked and one granted, the callback gets false and
                    // "refused: <the other>".
                    resultData?.getInt(it, PackageManager.PERMISSION_DENIED) != PackageManager.PERMISSION_GRANTED
                }
                callback(refused.isEmpty(), if (refused.isEmpty()) null else "refused: " + refused.joinToString())
            }
        }
        val intent = Intent(activity, ProxyPermissionActivity::class.java)
            .putExtra(ProxyPermissionActivity.PERMISSIONS_EXTRA, permissions)
            .putExtra(ProxyPermissionActivity.RESULT_RECEIVER_EXTRA, receiver)
        activity.startActivity(intent)
    }
}
