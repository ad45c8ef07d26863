/*
 * Builds a full-screen, non-cancellable dialog that reports a network error and offers a single
 * try-again button. The factory inflates the layout from the activity, wires the button to a
 * listener that carries the dialog, the activity and the callback, sets the content and stretches
 * the window to match its parent. A press only passes the dialog to the retry callback, which
 * decides whether to dismiss it.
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

import com.bytedance.ttgame.channel.R

class NetworkErrorDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    companion object {
        fun create(activity: Activity, onRetry: ((DialogInterface) -> Unit)?): NetworkErrorDialog {
            val inst = NetworkErrorDialog(activity, R.style.lifecycle_dialog)
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_age_gate_network_error, null)
            view?.let {
                it.findViewById<Button>(R.id.btn_try_again)?.apply {
                    setOnClickListener(RetryClickListener(inst, activity, onRetry))
                }
                inst.setContentView(it)
                inst.window?.attributes?.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                // With both cancel paths off, neither back nor outside taps close it, so only code
                // holding the dialog can.
                inst.setCancelable(false)
                inst.setCanceledOnTouchOutside(false)
            }
            return inst
        }

        private class RetryClickListener(val dialog: NetworkErrorDialog, val activity: Activity, val onRetry: ((DialogInterface) -> Unit)?) : View.OnClickListener {
            override fun onClick(v: View?) {
                onRetry?.invoke(dialog)
            }
        }
    }
}
