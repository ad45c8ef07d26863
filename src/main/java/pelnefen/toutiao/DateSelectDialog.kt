/*
 * Shows a full-screen, non-cancellable dialog where the user picks a date through a system date
 * picker before continuing. The factory inflates the layout, attaches the continue listener and
 * calls the overridden setContentView. That override binds the date text and the continue button,
 * then resets them to a disabled hint state. Tapping the date text opens a picker set to today or
 * to the last choice. Picking a date formats it, enables the button and stores its timestamp,
 * which the caller's callback can read through getSelectedTimestamp.
 */
package pelnefen.toutiao

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.bytedance.ttgame.channel.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateSelectDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    private var dateView: TextView? = null
    private var continueButton: Button? = null
    /**
     * Milliseconds of the chosen date; 0 means nothing has been picked yet, and the picker treats
     * any value at or below 0 the same way.
     */
    private var selectedTimestamp = 0L

    /**
     * Binding runs before the parent call, so a view whose layout lacks these ids leaves the
     * fields null and makes every later update a no-op.
     */
    override fun setContentView(view: View) {
        bindDateView(view.findViewById(R.id.tv_date_selector))
        bindContinueButton(view.findViewById(R.id.btn_continue))
        super.setContentView(view)
    }

    private fun bindContinueButton(button: Button?) {
        this.continueButton = button
        // Reached only after bindDateView in setContentView, so the hint text is also written to
        // the date view.
        resetDateSelector()
    }

    private fun bindDateView(dateView: TextView?) {
        dateView?.let {
            this.dateView = it
            it.setOnClickListener {
                showDatePicker()
            }
        }
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance(Locale.getDefault())
        val listener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            calendar.set(year, month, dayOfMonth, 0, 0, 0)
            setDate(calendar.time)
        }

        val datePickerDialog = if (selectedTimestamp <= 0L) {
            calendar.time = Date()
            DatePickerDialog(
                context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
        } else {
            calendar.time = Date(selectedTimestamp)
            DatePickerDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, listener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
        }

        // Clearing the dim flag keeps the picker from darkening the full-screen dialog behind it.
        datePickerDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        datePickerDialog.show()
    }

    fun getSelectedTimestamp(): Long {
        return selectedTimestamp
    }

    private fun setDate(date: Date) {
        // For example, 5 March 2010 is shown as 03-05-2010.
        dateView?.text = SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(date)
        dateView?.setTextColor(context.resources.getColor(R.color.gsdk_account_color_222))
        continueButton?.isEnabled = true
        continueButton?.background = context.resources.getDrawable(R.drawable.select_button_click)
        continueButton?.setTextColor(context.resources.getColor(android.R.color.white))
        selectedTimestamp = date.time
    }


    private fun resetDateSelector() {
        dateView?.text = context.getString(R.string.gsdk_account_age_gate_date_select_dialog_date_hint)
        dateView?.setTextColor(context.resources.getColor(R.color.gsdk_account_color_666))
        continueButton?.isEnabled = false
        continueButton?.background = context.resources.getDrawable(R.drawable.shape_enter_game_gray)
        continueButton?.setTextColor(context.resources.getColor(R.color.gsdk_account_color_666))
    }

    companion object {
        fun create(activity: Activity, onDateSelected: ((DialogInterface) -> Unit)?): DateSelectDialog {
            val inst = DateSelectDialog(activity, R.style.lifecycle_dialog)
            val view = LayoutInflater.from(inst.context).inflate(R.layout.dialog_age_gate_date_select, null)
            view?.let {
                val continueButton = it.findViewById<Button>(R.id.btn_continue)
                // The listener is attached before setContentView, which rebinds this same button
                // and keeps it disabled until a date is set.
                continueButton?.setOnClickListener(ContinueClickListener(inst, onDateSelected))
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

        private class ContinueClickListener(val dialog: DateSelectDialog, val onContinue: ((DialogInterface) -> Unit)?) : View.OnClickListener {
            override fun onClick(v: View?) {
                onContinue?.invoke(dialog)
            }
        }
    }
}
