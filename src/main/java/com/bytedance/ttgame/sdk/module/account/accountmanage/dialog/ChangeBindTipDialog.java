/*
 * Shows a change-bind confirmation on the dialog_unbind_tip layout, with the confirm label and tip
 * text replaced by change-bind strings. The confirm button dismisses the dialog and calls
 * onChange, and the cancel button dismisses it and calls onCancel on the nested
 * ChangeBindCallback.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.widget.LifecycleDialog;

public class ChangeBindTipDialog extends LifecycleDialog {

  public ChangeBindTipDialog(@NonNull Context context) {
    super(context);
  }

  public ChangeBindTipDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  /**
   * Passes cancelable and the cancel listener through to the parent. create uses the themed
   * constructor instead.
   */
  protected ChangeBindTipDialog(@NonNull Context context, boolean cancelable,
      @Nullable DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
  }

  /**
   * Returns null for a null context. With a null callback the buttons get no click handlers.
   */
  public static ChangeBindTipDialog create(Context context, ChangeBindCallback callback) {
    if (context != null) {
      final ChangeBindTipDialog dialog = new ChangeBindTipDialog(context,
          R.style.lifecycle_dialog);
      View view = LayoutInflater.from(context).inflate(R.layout.dialog_unbind_tip, null);
      Button cancelButton = view.findViewById(R.id.btn_cancel);
      Button confirmButton = view.findViewById(R.id.btn_unbind);
      // Label and tip are set in code because UnbindTipDialog inflates this same layout with its
      // own tip string.
      confirmButton.setText(context.getResources().getString(R.string.gsdk_account_confirm));
      TextView tvTip = view.findViewById(R.id.tv_tip_message);
      tvTip.setText(context.getResources().getString(R.string.gsdk_account_bind_tip));

      if (callback != null) {
        cancelButton.setOnClickListener(v -> {
          dismissAndCancel(dialog, callback, v);
        });

        confirmButton.setOnClickListener(v -> {
          dismissAndChange(dialog, callback, v);
        });
      }


      dialog.setContentView(view);

      return dialog;
    }
    return null;
  }

  private static void dismissAndCancel(ChangeBindTipDialog dialog, ChangeBindCallback callback,
      View v) {
    dialog.dismissLifecycleDialog();
    callback.onCancel();
  }

  private static void dismissAndChange(ChangeBindTipDialog dialog, ChangeBindCallback callback,
      View v) {
    // Dismisses first, so onChange runs after the dialog has closed.
    dialog.dismissLifecycleDialog();
    callback.onChange();
  }

  /**
   * Only the two buttons call these methods: confirm maps to onChange and cancel to onCancel.
   */
  public interface ChangeBindCallback {

    void onCancel();

    void onChange();

  }
}
