/*
 * Runs a prompt that asks the user to rate the app. show() replaces any earlier RatingDialog with
 * a new one and registers this controller as its callback. It then fetches a subtitle from the
 * server and shows the dialog only once that request ends. Dialog events come back through the
 * IRatingViewCallback overrides, which log them and pass them to the caller's callback; the submit
 * event also opens the app's store page. activity, dialog and callback are shared state set by
 * show(), so the other methods act on the most recent call.
 */
package optional.rating

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils

import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.module.rating.api.IRatingViewCallback
import com.bytedance.ttgame.module.rating.api.RatingApi
import com.bytedance.ttgame.module.rating.api.RatingResponse
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

import app.main.ApiCallback
import app.main.ApiResponse2

import timber.log.Timber

/**
 * 引导评分模块总控制类
 */
class RatingController : IRatingViewCallback {

    private val logTag: String = "gsdk_rating"
    var activity: Activity? = null
    var dialog: RatingDialog? = null
    var callback: IRatingViewCallback? = null

    /**
     * 判断是否可以分发Intent
     *
     * @param context Context
     * @param intent  Intent
     * @return true / false
     */
    private fun canResolveIntent(context: Context, intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        var list: List<ResolveInfo>? = null
        // Any error from the package query leaves list null, so the method returns false rather
        // than throwing; an empty match list also gives false.
        try {
            list = context.packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY
            )
        } catch (error: Throwable) {
            Timber.tag(logTag).w("queryIntentActivities has error, error: ${error.message}")
        }
        return list != null && list.size > 0
    }

    /**
     * 请求副标题
     */
    private fun requestContents() {
        // The dialog is shown from both callbacks: on success with a true isSuccess flag, after a
        // non-empty fetched text replaces the title, and on any failure. A response that is
        // unsuccessful, or whose body reports no success, leaves the dialog unshown.
        ServiceManager.get().getService(IRetrofitService::class.java)
            .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(RatingApi::class.java)
            .fetchContents(true).enqueue(object : ApiCallback<RatingResponse> {
                override fun onResponse(call: Call<RatingResponse>?, response: ApiResponse2<RatingResponse>?) {
                    if (response != null && response.isSuccessful) {
                        if (response.body().isSuccess) {
                            // A null data or doc becomes an empty string, which keeps the default
                            // title set by the dialog.
                            val content = response.body().data?.doc ?: ""
                            // 弹窗显示细节
                            if (!TextUtils.isEmpty(content)) {
                                dialog?.setTitle(content)
                            }
                            dialog?.show()
                        }
                    }
                }

                override fun onFailure(call: Call<RatingResponse>?, t: Throwable?) {
                    dialog?.show()
                }
            })
    }

    /**
     * 跳转应用市场
     */
    private fun jumpToMarket() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=${activity?.applicationContext?.packageName}")
        )
        // When RatingLocale.getLocale() gives a non-empty value, it limits the intent to that
        // package; when it is empty, any app that handles the market URI may resolve it.
        val packageName = RatingLocale.getLocale()
        if (!TextUtils.isEmpty(packageName)) {
            intent.`package` = packageName
        }
        // With no activity set, nothing happens; the resolve check keeps startActivity from being
        // called when no app can handle the intent.
        activity?.let {
            if (canResolveIntent(it, intent)) {
                Timber.tag(logTag).i("jump to app market. packageName: $packageName")
                it.startActivity(intent)
            } else {
                Timber.tag(logTag).w("cannot ResolveIntent, so cannot jump to market. packageName: $packageName")
            }
        }
    }

    /**
     * 弹出引导评分弹窗
     *
     * @param activity 弹出弹窗的Activity
     * @param callback 弹窗按钮点击回调
     */
    fun show(activity: Activity, callback: IRatingViewCallback) {
        this.activity = activity
        this.callback = callback
        // The old dialog's callback is cleared before it is dismissed, so its onDismiss does not
        // reach the callback just stored by this call.
        if (null != dialog) {
            dialog!!.callback = null
            dialog!!.dismiss()
        }
        dialog = RatingDialog(activity)
        dialog!!.callback = this
        requestContents()
    }

    /**
     * 关闭评分弹窗
     */
    fun dismissDialog() {
        dialog?.dismiss()
    }

    override fun onCancelBtnClick() {
        Timber.tag(logTag).i("Click Cancel Button")
        callback?.onCancelBtnClick()
    }

    override fun onDismiss() {
        super.onDismiss()
        callback?.onDismiss()
    }

    override fun onShow() {
        super.onShow()
        callback?.onShow()
    }

    /**
     * The dialog calls this before dismissing itself, so the caller sees submit, the store page is
     * requested, and then onDismiss follows.
     */
    override fun onSubmitBtnClick() {
        Timber.tag(logTag).i("Click Submit Button")
        callback?.onSubmitBtnClick()
        jumpToMarket()
    }

}
