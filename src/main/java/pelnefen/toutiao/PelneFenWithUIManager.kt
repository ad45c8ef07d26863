/*
 * Runs the age-gate flow through dialogs and ends it by reporting true or false to an
 * IPelneFenCallback. pelneFenWithUI first checks the stored status through PelneFenNoUIManager and
 * passes at once when it is true. Otherwise it requests a judgement, which leads to one of four
 * outcomes: the not-satisfied dialog during a cooling period, a date-select or age-confirm dialog
 * chosen by window type, a pass for any other window type, or a network error dialog on failure.
 * Answers from the question dialogs are saved through modifyPelneFenNoUI. Steps along the way send
 * events through LoginEventReporter.
 */
package pelnefen.toutiao

import android.app.Activity
import android.content.DialogInterface
import com.bytedance.ttgame.sdk.module.account.api.IAccountPelneFenCallback
import com.bytedance.ttgame.sdk.module.account.api.IPelneFenCallback
import java.util.Calendar
import app.toutiao.LoginEventReporter
import timber.log.Timber

object PelneFenWithUIManager {
    private const val TAG = "PelneFenWithUIManager"
    /**
     * These are the window type codes expected from the judgement, and the same values are used by
     * DefaultStrategyHelper's map.
     */
    interface PelneFenType {
        companion object {
            const val TYPE_UNKNOWN = 0
            const val TYPE_DATE_SELECT = 1
            const val TYPE_AGE_CONFIRM = 2
        }
    }

    /**
     * Dialogs appear only when activity is non-null. With a null activity, every path that needs a
     * dialog ends without invoking the callback.
     */
    @JvmStatic
    fun pelneFenWithUI(activity: Activity?, callback: IPelneFenCallback?) {
        Timber.tag(TAG).d("pelneFenWithUI -> activity:" + activity + ", callback:" + callback)
        val currentPelneFenStatus = PelneFenNoUIManager.queryPelneFenNoUI()
        LoginEventReporter.sendPelneFenIsPassed(currentPelneFenStatus)
        if (currentPelneFenStatus) {
            callback?.onResult(true)
            Timber.tag(TAG).d("pelneFenWithUI -> current age gate status is true, so do nothing")
            return
        }

        PelneFenNoUIManager.judgePelneFenNoUI(object : IAccountPelneFenCallback {
            override fun onSuccess(timestamp: Long, windowType: Int, limitAge: Int, isInCoolingPeriod: Boolean) {
                Timber.tag(TAG).d("pelneFenWithUI -> onSuccess, currentTimestamp:" + timestamp + ", windowType:" + windowType + ", limitAge:" + limitAge + ", isInCoolingPeriod:" + isInCoolingPeriod)
                LoginEventReporter.sendPelneFenIsInCD(isInCoolingPeriod)
                // A cooling period skips the question entirely and goes straight to the
                // not-satisfied dialog, whose exit button reports false.
                if (isInCoolingPeriod) {
                    showNotSatisfyPelneFenDialog(activity, limitAge, callback)
                    Timber.tag(TAG).d("pelneFenWithUI -> current is in cooling period")
                    return
                }

                when (windowType) {
                    PelneFenType.TYPE_DATE_SELECT -> showDateSelectDialog(activity, timestamp, limitAge, callback)
                    PelneFenType.TYPE_AGE_CONFIRM -> showAgeConfirmDialog(activity, timestamp, limitAge, callback)
                    else -> {
                        callback?.onResult(true)
                        Timber.tag(TAG).d("pelneFenWithUI -> window type is not match any type dialog, windowType:" + windowType)
                    }
                }
            }

            override fun onFail(errorCode: Int, errorMsg: String) {
                Timber.tag(TAG).d("pelneFenWithUI -> onFail, code:" + errorCode + ", message:" + errorMsg)
                showNetworkErrorDialog(activity, callback, errorCode, errorMsg)
            }
        })
    }

    private fun showNetworkErrorDialog(activity: Activity?, callback: IPelneFenCallback?, errorCode: Int, errorMsg: String) {
        Timber.tag(TAG).d("showNetworkErrorDialog")
        activity?.let {
            NetworkErrorDialog.create(it) { d: DialogInterface ->
                Timber.tag(TAG).d("showNetworkErrorDialog -> click retry")
                d.dismiss()
                // Retry restarts the whole flow, so the stored status is checked again before a
                // new judgement is requested, and each further failure shows a fresh error dialog.
                pelneFenWithUI(activity, callback)
            }.show()
        }
    }

    private fun showAgeConfirmDialog(activity: Activity?, timestamp: Long, limitAge: Int, callback: IPelneFenCallback?) {
        Timber.tag(TAG).d("showAgeConfirmDialog, activity:" + activity)
        activity?.let {
            AgeConfirmDialog.create(it, limitAge) { d: DialogInterface, isSatisfied: Boolean ->
                Timber.tag(TAG).d("showNetworkErrorDialog -> isOverAgeLimit:" + isSatisfied)
                // The answer is stored whichever button was pressed, and only then is the dialog
                // dismissed and the result routed.
                PelneFenNoUIManager.modifyPelneFenNoUI(isSatisfied)
                LoginEventReporter.sendPelneFenIsRequired(isSatisfied)
                d.dismiss()

                if (isSatisfied) {
                    callback?.onResult(true)
                } else {
                    showNotSatisfyPelneFenDialog(activity, limitAge, callback)
                }
            }.show()
        }
    }

    private fun showDateSelectDialog(activity: Activity?, timestamp: Long, limitAge: Int, callback: IPelneFenCallback?) {
        Timber.tag(TAG).d("showDateSelectDialog, activity:" + activity)
        activity?.let {
            DateSelectDialog.create(it) { d: DialogInterface ->
                // Both timestamps are compared in seconds
                val selectedTimestamp = (d as DateSelectDialog).getSelectedTimestamp() / 1000
                // With no date picked, the value is 0 or less, so the dialog stays open and
                // nothing is stored, reported or dismissed.
                if (selectedTimestamp > 0) {
                    // The cutoff is the judgement time moved back limitAge years. A birth date on
                    // or before it passes, so someone born exactly limitAge years earlier to the
                    // day passes, and someone born a day later does not.
                    val limitedTimestamp = getLimitedTimestamp(timestamp * 1000, limitAge) / 1000
                    if (selectedTimestamp <= limitedTimestamp) {
                        PelneFenNoUIManager.modifyPelneFenNoUI(true)
                        LoginEventReporter.sendPelneFenIsRequired(true)
                        callback?.onResult(true)
                    } else {
                        showNotSatisfyPelneFenDialog(activity, limitAge, callback)
                        PelneFenNoUIManager.modifyPelneFenNoUI(false)
                        LoginEventReporter.sendPelneFenIsRequired(false)
                    }
                    d.dismiss()

                    Timber.tag(TAG).d("showNetworkErrorDialog -> selectedTimestamp:" + selectedTimestamp + ", limitedTimestamp:" + limitedTimestamp)
                } else {
                    Timber.tag(TAG).d("showNetworkErrorDialog -> have not select time, selectedTimestamp:" + selectedTimestamp)
                }
            }.show()
        }
    }

    /**
     * Shown after a failed answer or during a cooling period. Its exit button is the only place in
     * this object that reports false to the callback.
     */
    internal fun showNotSatisfyPelneFenDialog(activity: Activity?, limitAge: Int, callback: IPelneFenCallback?) {
        Timber.tag(TAG).d("showNotSatisfyPelneFenDialog")
        activity?.let {
            AgeNotSatisfyDialog.create(it, limitAge) { d: DialogInterface ->
                Timber.tag(TAG).d("showNotSatisfyPelneFenDialog -> onExit")
                d.dismiss()
                callback?.onResult(false)
                LoginEventReporter.sendPelneFenNotSatisfyDialogQuit()
            }.show()
            // The shown event is sent right after show(), while the exit event is sent only when
            // the user leaves through the button.
            LoginEventReporter.sendPelneFenShowNotSatisfyDialog()
        }
    }

    // Returns the given time moved back by limitAge years
    internal fun getLimitedTimestamp(timestamp: Long, limitAge: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        // Only year, month and day are reset, so the time of day is kept. Since Calendar is
        // lenient by default, a leap day moved into a non-leap year rolls forward to the next day.
        calendar.set(calendar[Calendar.YEAR] - limitAge, calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        return calendar.timeInMillis
    }
}
