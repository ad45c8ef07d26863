/*
 * Shows a skinned, non-cancelable two-button reminder about third-party account binding, using a
 * fixed layout with no text from the caller. create inflates the layout through SkinManager,
 * applies the skin, wires cancel and confirm to the callback and returns the dialog without
 * showing it. Each click dismisses the dialog via dismissLifecycleDialog and then calls onCancel
 * or onConfirm.
 */
package com.bytedance.ttgame.sdk.module.account.login.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.bytedance.ttgame.framework.module.widget.LifecycleDialog;
import com.ttgame.SkinManager;

import game_sdk.packers.rocket_sdk.R;

/**
 * 第三方账号绑定提醒对话框
 */
public class BindThreeAccountDialog extends LifecycleDialog {

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    public BindThreeAccountDialog(@NonNull Context context) {
        super(context);
    }

    public BindThreeAccountDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The context must be an Activity because of the casts for the skin calls. A null callback
     * leaves both buttons without listeners, and since back press and outside touch are disabled,
     * the dialog then stays until closed from code.
     */
    public static BindThreeAccountDialog create(Context context, ConfirmCallback confirmCallback) {
        BindThreeAccountDialog dialog = new BindThreeAccountDialog(context, R.style.lifecycle_dialog);

        View view = SkinManager.getInstance().inflaterView("dialog_bindthree_account", (Activity) context);
        SkinManager.getInstance().changeSkinDialog((Activity) context, view);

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

    private static void onConfirmClick(BindThreeAccountDialog dialog, ConfirmCallback confirmCallback, View v) {
        dialog.dismissLifecycleDialog();

        confirmCallback.onConfirm();
    }

    private static void onCancelClick(BindThreeAccountDialog dialog, ConfirmCallback confirmCallback, View v) {
        dialog.dismissLifecycleDialog();

        confirmCallback.onCancel();
    }

}
