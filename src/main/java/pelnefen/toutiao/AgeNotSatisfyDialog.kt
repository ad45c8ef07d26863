/*
 * Builds a full-screen, non-cancellable dialog that tells the user their age does not meet the
 * requirement and offers only an exit button. The factory inflates the layout, fills the message
 * with the age, wires the button to a listener holding the dialog and the callback, then sizes the
 * window. Pressing exit hands the dialog to the caller's callback, and nothing here dismisses it.
 */
package pelnefen.toutiao

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.bytedance.ttgame.channel.R

class AgeNotSatisfyDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    companion object {
        fun create(activity: Activity, age: Int, onExit: ((DialogInterface) -> Unit)?): AgeNotSatisfyDialog {
            val inst = AgeNotSatisfyDialog(activity, R.style.lifecycle_dialog)
            val view = LayoutInflater.from(inst.context).inflate(R.layout.dialog_age_gate_age_not_satisfy, null)
            view?.let {
                it.findViewById<TextView>(R.id.tv_content)?.apply {
                    // The age is passed to the localized message as a string format argument, so
                    // an age of 15 appears as "15" in the text.
                    this.text = inst.context.getString(R.string.gsdk_account_age_gate_age_not_satisfy_content, "$age")
                }
                it.findViewById<Button>(R.id.btn_exit)?.setOnClickListener(ExitClickListener(inst, age, onExit))
                inst.setContentView(it)
                inst.window?.attributes?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                inst.setCancelable(false)
                inst.setCanceledOnTouchOutside(false)
            }
            return inst
        }

        private class ExitClickListener(val dialog: AgeNotSatisfyDialog, val age: Int, val onExit: ((DialogInterface) -> Unit)?) : View.OnClickListener {
            override fun onClick(v: View?) {
                onExit?.invoke(dialog)
            }
        }
    }
}
