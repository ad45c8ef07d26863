/*
 * Shows a skinned, non-cancelable result dialog built from the rebind-result layout, with a tip
 * and confirm label supplied by the caller. create sets both texts, wires the two buttons to the
 * callback and returns the dialog without showing it. A click dismisses it through
 * dismissLifecycleDialog before onConfirm or onCancel runs.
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
 * 重新绑定失败时弹出的提醒对话框
 */
public class RebindFailDialog extends LifecycleDialog {

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    public RebindFailDialog(@NonNull Context context) {
        super(context);
    }

    public RebindFailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The context must be an Activity for the skin calls. A null callback leaves the buttons
     * without listeners while back press and outside touch are disabled, so the dialog can then
     * only be closed from code.
     */
    public static RebindFailDialog create(Context context, String tipText, String confirmText, ConfirmCallback confirmCallback) {
        RebindFailDialog dialog = new RebindFailDialog(context, R.style.lifecycle_dialog);

        View view = SkinManager.getInstance().inflaterView("dialog_rebind_result", (Activity) context);
        SkinManager.getInstance().changeSkinDialog((Activity) context, view);

        //设置提示文字
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        tvTip.setText(tipText);

        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        btnConfirm.setText(confirmText);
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
     * Dismissal comes before the callback, so the dialog is gone by the time the caller reacts.
     */
    private static void onConfirmClick(RebindFailDialog dialog, ConfirmCallback confirmCallback, View v) {
        dialog.dismissLifecycleDialog();

        confirmCallback.onConfirm();
    }

    private static void onCancelClick(RebindFailDialog dialog, ConfirmCallback confirmCallback, View v) {
        dialog.dismissLifecycleDialog();

        confirmCallback.onCancel();
    }
}
