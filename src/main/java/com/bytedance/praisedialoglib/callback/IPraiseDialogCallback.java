/*
 * Hooks for the dialog showing, closing, and each button press.
 */
package com.bytedance.praisedialoglib.callback;

public interface IPraiseDialogCallback {

    void onDialogShow();
    void onDialogDismiss();

    void onPraiseBtnClick();
    void onFeedbackBtnClick();

}
