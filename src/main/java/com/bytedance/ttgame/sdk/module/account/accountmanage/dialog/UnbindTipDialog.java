/*
 * Asks the user to confirm unbinding on the shared dialog_unbind_tip layout, with the confirm
 * label and the unbind tip text taken from resources. Confirm and cancel each dismiss the dialog,
 * then call the matching method of the ConfirmDialogListener.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.widget.LifecycleDialog;

import pelnefen.toutiao.ConfirmDialogListener;

public class UnbindTipDialog extends LifecycleDialog {

  public UnbindTipDialog(@NonNull Context context) {
    super(context);
  }

  public UnbindTipDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  /**
   * Returns null when context is null, otherwise a built but unshown dialog. With a null listener
   * neither button has a click handler.
   */
  public static UnbindTipDialog create(Context context, ConfirmDialogListener listener) {
    if (context != null) {
      final UnbindTipDialog dialog = new UnbindTipDialog(context,
          R.style.lifecycle_dialog);
      View view = LayoutInflater.from(context).inflate(R.layout.dialog_unbind_tip, null);
      Button cancelButton = view.findViewById(R.id.btn_cancel);
      Button confirmButton = view.findViewById(R.id.btn_unbind);
      confirmButton.setText(context.getResources().getString(R.string.gsdk_account_confirm));
      TextView tvTip = view.findViewById(R.id.tv_tip_message);
      // ChangeBindTipDialog uses the same layout and the same confirm label; only this tip string
      // differs. Edits to the layout therefore affect both dialogs.
      tvTip.setText(context.getResources().getString(R.string.gsdk_account_unbind_tip));

      if (listener != null) {
        cancelButton.setOnClickListener(v -> {
          dismissAndCancel(dialog, listener, v);
        });

        confirmButton.setOnClickListener(v -> {
          dismissAndConfirm(dialog, listener, v);
        });
      }


      dialog.setContentView(view);

      return dialog;
    }
    return null;
  }

  private static void dismissAndCancel(UnbindTipDialog dialog, ConfirmDialogListener listener,
      View v) {
    // In both handlers the dismiss comes before the callback, so listeners run once the dialog is
    // closed.
    dialog.dismissLifecycleDialog();
    listener.onCancel();
  }

  private static void dismissAndConfirm(UnbindTipDialog dialog, ConfirmDialogListener listener,
      View v) {
    dialog.dismissLifecycleDialog();
    listener.onConfirm();
  }

}
