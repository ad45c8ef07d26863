/*
 * Reuses the bind-conflict layout to show a caller-supplied tip and confirm label in a skinned,
 * non-cancelable dialog. create fills and restyles the tip, wires both buttons to the callback,
 * relabels the confirm button and returns the dialog without showing it. Clicking either button
 * dismisses it via dismissLifecycleDialog and then calls onConfirm or onCancel.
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

public class ReBindUseCodeDialog extends LifecycleDialog {

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    public ReBindUseCodeDialog(@NonNull Context context) {
        super(context);
    }

    public ReBindUseCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static ReBindUseCodeDialog create(
            Context context,
            String tipText,
            String confirm,
            ConfirmCallback confirmCallback
    ) {

        ReBindUseCodeDialog dialog = new ReBindUseCodeDialog(context, R.style.lifecycle_dialog);

        // Same layout name as the conflict dialog, so the tv_tip, btn_cancel and btn_confirm views
        // are shared; only the text and styling set below differ.
        View view = SkinManager.getInstance().inflaterView("dialog_bindconflict_account", (Activity) context);
        SkinManager.getInstance().changeSkinDialog((Activity) context, view);

        //设置提示文字
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        tvTip.setText(tipText);
        // setPadding takes pixels and setTextSize(float) takes scale-independent pixels; both
        // override what the layout defines for the tip.
        tvTip.setPadding(0, 30, 0, 0);
        tvTip.setTextSize(18);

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

        // The confirm label is set whether or not a callback was given, so it shows even when the
        // button has no listener.
        btnConfirm.setText(confirm);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private static void onConfirmClick(ReBindUseCodeDialog dialog, ConfirmCallback confirmCallback, View v) {
        dialog.dismissLifecycleDialog();

        confirmCallback.onConfirm();
    }

    private static void onCancelClick(ReBindUseCodeDialog dialog, ConfirmCallback confirmCallback, View v) {
        dialog.dismissLifecycleDialog();

        confirmCallback.onCancel();
    }
}
