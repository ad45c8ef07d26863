/*
 * Builds the rating dialog. Construction inflates the layout, stops outside touches from
 * cancelling it, and fills in the app icon and a title formatted with the app's name. Cancel and
 * submit clicks, show() and dismiss() all report to the optional callback, which RatingController
 * sets to itself.
 */
package optional.rating

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bytedance.ttgame.module.rating.api.IRatingViewCallback

// 引导评分弹窗
class RatingDialog(context: Context) : Dialog(context, com.bytedance.ttgame.module.rating.impl.R.style.gsdk_rating_Dialog)
    , View.OnClickListener {

    var callback: IRatingViewCallback? = null

    init {
        setContentView(com.bytedance.ttgame.module.rating.impl.R.layout.gsdk_rating_default_dialog)
        this.setCanceledOnTouchOutside(false)

        initViews()
    }

    private fun getAppName(context: Context): String {
        return try {
            val packageManager = context.applicationContext.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // A labelRes of 0 or any other lookup error is caught, so the name becomes an empty
            // string inside the formatted title.
            context.resources.getString(packageInfo.applicationInfo!!.labelRes)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Only NameNotFoundException is caught; a null result leaves the ImageView without an image.
     */
    private fun getAppIcon(context: Context): Drawable? {
        return try {
            val packageManager = context.applicationContext.packageManager
            val applicationInfo =
                packageManager.getApplicationInfo(context.packageName, 0)
            packageManager.getApplicationIcon(applicationInfo)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    private fun initViews() {
        // 相关控件初始化
        findViewById<ImageView>(com.bytedance.ttgame.module.rating.impl.R.id.icon_app)!!
            .setImageDrawable(getAppIcon(context))
        findViewById<TextView>(com.bytedance.ttgame.module.rating.impl.R.id.dialog_title)!!
            .text = context.getString(com.bytedance.ttgame.module.rating.impl.R.string.gsdk_rating_content, getAppName(context))

        // 按钮点击事件监听
        findViewById<Button>(com.bytedance.ttgame.module.rating.impl.R.id.cancel)!!.setOnClickListener(this)
        findViewById<Button>(com.bytedance.ttgame.module.rating.impl.R.id.submit)!!.setOnClickListener(this)
    }

    /**
     * 设置拉取到的副标题
     */
    fun setTitle(title: String) {
        // Overwrites the app-name title set in initViews with the fetched text, on the same
        // dialog_title view.
        findViewById<TextView>(com.bytedance.ttgame.module.rating.impl.R.id.dialog_title)!!.text = title
    }

    override fun dismiss() {
        super.dismiss()
        // Every dismissal, including those from the button handlers and from
        // RatingController.show(), notifies the callback if one is set.
        callback?.onDismiss()
    }

    override fun onClick(v: View?) {
        // Each branch finds the clicked view by comparing it with a fresh findViewById lookup.
        when (v) {
            // Cancel dismisses first, so onDismiss reaches the callback before onCancelBtnClick;
            // submit reports first and dismisses after.
            findViewById<Button>(com.bytedance.ttgame.module.rating.impl.R.id.cancel) -> {
                dismiss()
                callback?.onCancelBtnClick()
            }

            findViewById<Button>(com.bytedance.ttgame.module.rating.impl.R.id.submit) -> {
                callback?.onSubmitBtnClick()
                dismiss()
            }
        }
    }

    override fun show() {
        super.show()
        callback?.onShow()
    }
}
