/*
 * Builds a full-screen dialog that asks whether the user is over or below an age limit and passes
 * the answer to a listener; create puts the limit into both button labels, wires each button to
 * the listener and blocks cancelling, so a button press is the only way out.
 */
package pelnefen.toutiao

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import com.bytedance.ttgame.channel.R

class AgeConfirmDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    companion object {
        /**
         * Returns the dialog unshown, so the caller must call show(). The listener gets the dialog
         * and true for the over-age button or false for the below-age one. The dialog never
         * dismisses itself, so the listener has to.
         */
        fun create(activity: Activity, limitAge: Int, listener: ((DialogInterface, Boolean) -> Unit)?): AgeConfirmDialog {
            val dialog = AgeConfirmDialog(activity, R.style.lifecycle_dialog)
            val view = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_age_gate_age_confirm, null)
            if (view != null) {
                view.findViewById<Button>(R.id.btn_over_age)?.let {
                    // limitAge is passed as a format argument, so a limit of 13 puts "13" into the
                    // label text.
                    it.text = dialog.context.getString(R.string.gsdk_account_age_gate_age_confirm_dialog_btn_over_age, limitAge.toString())
                }
                view.findViewById<Button>(R.id.btn_below_age)?.let {
                    it.text = dialog.context.getString(R.string.gsdk_account_age_gate_age_confirm_dialog_btn_below_age, limitAge.toString())
                }

                view.findViewById<Button>(R.id.btn_over_age)?.setOnClickListener(View.OnClickListener {
                    listener?.invoke(dialog, true)
                })
                view.findViewById<Button>(R.id.btn_below_age)?.setOnClickListener(View.OnClickListener {
                    listener?.invoke(dialog, false)
                })

                dialog.setContentView(view)
                dialog.window?.attributes?.run {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = WindowManager.LayoutParams.MATCH_PARENT
                }
                // Back presses and outside taps cannot close it, so closing it takes one of the
                // two buttons.
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
            }
            return dialog
        }
    }
}
