/*
 * Builds a skinned confirm dialog that tells the user a binding clashes, filling two caller-given
 * binding type strings into a format resource. The static create method inflates the layout,
 * applies the skin, wires both buttons to the callback and returns the dialog without showing it.
 * Each click dismisses the dialog through dismissLifecycleDialog and then calls onConfirm or
 * onCancel. Back press and outside touch are disabled, so with a null callback no button has a
 * listener and the dialog can only be closed from code.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.ttgame.framework.module.widget.LifecycleDialog;
import com.ttgame.SkinManager;

import game_sdk.packers.rocket_sdk.R;

/**
 * 绑定账号冲突时弹出的信息提醒
 */
public class BindConflictAccountDialog extends LifecycleDialog {

    /**
     * Receives the user's choice; one method runs per click, after the dialog has already been
     * dismissed.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    public BindConflictAccountDialog(@NonNull Context context) {
        super(context);
    }

    public BindConflictAccountDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The context is cast to Activity for both skin calls, so passing any other Context throws
     * ClassCastException. The two strings are the format arguments of the tip resource, in that
     * order.
     */
    public static BindConflictAccountDialog create(Context context, String bindTypeString1, String bindTypeString2, ConfirmCallback confirmCallback) {
        BindConflictAccountDialog dialog = new BindConflictAccountDialog(context, R.style.lifecycle_dialog);

        View view = SkinManager.getInstance().inflaterView("dialog_bindconflict_account", (Activity) context);
        SkinManager.getInstance().changeSkinDialog((Activity) context, view);

        //设置账号冲突框提示文字
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        tvTip.setText(String.format(context.getResources().getString(R.string.gsdk_account_bindconflict_account_tip), bindTypeString1, bindTypeString2));

        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        if (confirmCallback != null) {
            btnCancel.setOnClickListener((v) -> {
                onCancelClick(dialog, confirmCallback, v);
            });
            btnConfirm.setOnClickListener((v) -> {
                onConfirmClick(dialog, confirmCallback, v);
            });
        }
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Dismissal comes before the callback, so the dialog is already gone when onConfirm runs.
     */
    private static void onConfirmClick(BindConflictAccountDialog dialog, ConfirmCallback confirmCallback, View v) {
        dialog.dismissLifecycleDialog();

        confirmCallback.onConfirm();
    }

    private static void onCancelClick(BindConflictAccountDialog dialog, ConfirmCallback confirmCallback, View v) {
        dialog.dismissLifecycleDialog();

        confirmCallback.onCancel();
    }

}
