/*
 * Wraps SDK initialisation in a guard and a polling timer: startInit rejects a call while another
 * is in progress, otherwise starts a countdown that treats a non-empty server device id as
 * success. Success and timeout both clear the shared isInitializing flag, report a status to the
 * monitors through reportInitStatus and notify the caller's callback, either directly or by
 * handing it to SdkCoreData. buildCallback assembles the result objects passed to the callback.
 */
package app.main

import android.text.TextUtils
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.SdkEngineCallback
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.CountDownTimer
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import com.ss.android.common.applog.TeaAgent
import org.json.JSONObject
import timber.log.Timber

class InitManager {

    companion object {

        /**
         * Volatile so a write on one thread is visible to whichever thread next reads the flag.
         */
        @Volatile
        private var isInitializing: Boolean = false

        fun startInit(
            sdkConfig: SdkConfig,
            sdkEngineCallback: ICallback<SdkEngineCallback>?,
            useCallbackResult: Boolean
        ) {
            // A second call while the flag is set fails at once with code -901004 and a status-1
            // report; the running timer and the flag are left as they are.
            if (isInitializing) {
                val initCallback = SdkEngineCallback()
                initCallback.code = -901004
                initCallback.message = if (isCnFlavor()) "正在初始化中，请勿重复初始化" else "Initializing, please do not repeat initialization"
                Timber.tag(TAG).e("初始化失败,请勿重复初始化")
                sdkEngineCallback?.onFailed(initCallback)
                reportInitStatus(1, initCallback.code)
                return
            }

            // A gsdkInitTimeout of 0 falls back to INIT_TIMEOUT_MS, e.g. 30000 ms checked every
            // 2000 ms gives about 15 checks; any other value is used as the total wait.
            val delayTimer = object : CountDownTimer(
                if (sdkConfig.gsdkInitTimeout.toInt() == 0) INIT_TIMEOUT_MS else sdkConfig.gsdkInitTimeout,
                CHECK_INTERVAL_MS
            ) {
                override fun onFinish() {
                    // 此处将会因为超时的调用
                    val initCallback = SdkEngineCallback()
                    // Runs when the countdown ends without cancel(); the network check picks
                    // -901003 when offline, else -901002 for a plain timeout.
                    if (!SdkInitializer.isNetworkAvailable()) {
                        initCallback.code = -901003
                        initCallback.message = if (isCnFlavor()) "请检查您的网络连接，然后重试" else "Please check your network connection, please try again"
                        Timber.tag(TAG).e("请检查您的网络连接，然后重试")
                    } else {
                        initCallback.code = -901002
                        initCallback.message = if (isCnFlavor()) "初始化失败，超时请重试" else "init timeout"
                        Timber.tag(TAG).e("初始化失败,定时检查停止")
                    }
                    reportInitStatus(1, initCallback.code)
                    setInitializing(false)
                    // A fresh result object is built with an empty did, so the failure callback
                    // carries the code and message but no device id.
                    sdkEngineCallback?.onFailed(buildCallback(initCallback.code, "", initCallback.message))
                }

                override fun onTick(millisUntilFinished: Long) {
                    // 此处将会因为 gsdk 初始化的调用
                    if (!TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
                        // 初始化成功，停止定时器，返回初始化结果
                        Timber.tag(TAG).d("初始化已经成功,定时检查结束，返回初始化结果")
                        // With useCallbackResult the caller gets onSuccess with code 0 and the
                        // device id; otherwise the callback is handed to SdkCoreData to be
                        // delivered there.
                        if (useCallbackResult) {
                            sdkEngineCallback?.onSuccess(
                                buildCallback(
                                    0,
                                    TeaAgent.getServerDeviceId(),
                                    ""
                                )
                            )
                        } else {
                            SdkCoreData.getInstance().initMainThreadCallBack(sdkEngineCallback)
                        }
                        // Stops the countdown so polling ends once success has been seen.
                        cancel()
                        setInitializing(false);
                        reportInitStatus(0, 0)
                    }
                }
            }.start()
            Timber.tag(TAG).d("初始化检查，计时器开始")
            // The flag is raised only after the timer has been started; success and timeout each
            // lower it again.
            setInitializing(true)
        }

        fun buildCallback(code: Int, did: String, msg: String): SdkEngineCallback? {
            val initCallback = SdkEngineCallback()
            initCallback.code = code
            initCallback.did = did
            initCallback.message = msg
            return initCallback;
        }

        fun setInitializing(value: Boolean) {
            isInitializing = value
        }

        fun isInitializing(): Boolean {
            return isInitializing
        }

        /**
         * status is 0 for success and 1 for failure in this class, with errorCode 0 on success.
         * The same JSON goes to two event monitors and two common-log monitors; any exception is
         * swallowed so a reporting error does not reach the caller.
         */
        fun reportInitStatus(status: Int, errorCode: Int) {
            try {
                val statusJson = JSONObject()
                statusJson.put("status", status)
                statusJson.put("error_code", errorCode)
                MonitorReporter.monitorEvent(
                    INIT_RESULT_EVENT,
                    statusJson,
                    JSONObject(),
                    JSONObject()
                )
                SdkMonitorManager.monitorEvent(
                    INIT_RESULT_EVENT,
                    statusJson,
                    JSONObject(),
                    JSONObject()
                )
                MonitorManager.monitorCommonLog(GAME_DEBUG_MONITOR_EVENT, statusJson)
                SdkMonitorManager.monitorCommonLog(GAME_DEBUG_MONITOR_EVENT, statusJson)
            } catch (err: Exception) {

            }
        }

        const val TAG = "gsdk_init"
        /**
         * Default total wait in milliseconds, used when the configured timeout is 0.
         */
        const val INIT_TIMEOUT_MS = 30000L
        const val CHECK_INTERVAL_MS = 2000L

        private const val GAME_DEBUG_MONITOR_EVENT = "game_debug_monitor"
        private const val INIT_RESULT_EVENT = "init_result_status"
    }
}
