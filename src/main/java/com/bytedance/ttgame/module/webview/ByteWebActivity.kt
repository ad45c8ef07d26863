package com.bytedance.ttgame.module.webview

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.FrameLayout
import app.main.WebViewFragment
import com.bytedance.ttgame.framework.module.util.PermissionMediator
import game_sdk.packers.rocket_sdk.R

/** The SDK's web screen: WebViewFragment with the page of the intent's extras; closing it tells the opener. */
class ByteWebActivity : AppCompatActivity() {
    /**
     * Read at construction, before onCreate clears the shared slot, so this screen keeps its own
     * callback even if another page is opened later.
     */
    private var exitCallback = WebViewService.exitCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WebViewService.exitCallback = null
        // The game's orientation option (an ActivityInfo orientation; -1 when not given).
        intent.getIntExtra("orientation", -1).takeIf { it >= 0 }?.let { requestedOrientation = it }
        // The container needs this fixed id: the transaction, the back-press lookup and restoring
        // after recreation all find the fragment by it.
        val container = FrameLayout(this).apply { id = R.id.gsdk_web_container }
        setContentView(container)
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and adding one more would stack two.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.gsdk_web_container, WebViewFragment.newInstance(intent.extras))
                .commitNow()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.gsdk_web_container) as? WebViewFragment
        // The activity closes only when there is no fragment or tryClose() returns false.
        if (fragment == null || !fragment.tryClose()) super.onBackPressed()
    }

    /** The page's permission requests (saving a picture, choosing a file) are answered here. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionMediator.dispatchPermissionResult(this, requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a real finish reports the exit; a configuration change destroys the activity
        // without finishing it.
        if (isFinishing) {
            exitCallback?.onExit()
            exitCallback = null
        } else if (exitCallback != null) {
            // Recreated (e.g. rotation): hand the callback on to the next instance.
            WebViewService.exitCallback = exitCallback
        }
    }
}
