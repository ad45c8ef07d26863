/*
 * Builds a themed tip dialog for a bind conflict. create inflates the layout and sets the caller's
 * message, then asks SingleLineChecker about the unbind button. setupButtons uses the boolean
 * answer to pick the horizontal or vertical button pair. Each chosen button dismisses the dialog
 * and then calls onConfirm or onCancel on the caller's listener.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.framework.module.widget.LifecycleDialog;

import pelnefen.toutiao.ConfirmDialogListener;
import pelnefen.toutiao.SingleLineChecker;

public class BindConflictTipDialog extends LifecycleDialog {

  public BindConflictTipDialog(@NonNull Context context) {
    super(context);
  }

  public BindConflictTipDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  /**
   * Returns null when context is null. Otherwise the dialog is returned with its content view set,
   * and create does not show it.
   */
  public static BindConflictTipDialog create(Context context, ConfirmDialogListener listener,
      String message) {
    if (context != null) {
      final BindConflictTipDialog dialog = new BindConflictTipDialog(context,
          R.style.lifecycle_dialog);
      View view = LayoutInflater.from(context).inflate(R.layout.dialog_bind_conflict_tip, null);
      TextView contentView= view.findViewById(R.id.tv_tip_message);
      contentView.setText(message);


      // Lay the buttons out horizontally or vertically depending on whether the text fits on one line
      SingleLineChecker.isSingleLine(view.findViewById(R.id.btn_unbind), singleLine -> {
        // The check is made on the horizontal unbind button, not on the message view. Its boolean
        // alone decides which button pair gets the click handlers.
        setupButtons(view, listener, dialog, singleLine);
      });

      dialog.setContentView(view);

      return dialog;
    }
    return null;
  }

  private static void setupButtons(View view, ConfirmDialogListener listener,
      BindConflictTipDialog dialog, boolean singleLine) {
    Button confirmButton;
    Button cancelButton;
    // In the single-line case no container visibility is changed, so the layout's own defaults
    // decide which row is shown.
    if (singleLine) {
      confirmButton = view.findViewById(R.id.btn_unbind);
      cancelButton = view.findViewById(R.id.btn_cancel);
    } else {
      confirmButton = view.findViewById(R.id.btn_unbind_vertical);
      cancelButton = view.findViewById(R.id.btn_cancel_vertical);
      // Both containers are null-checked, so a layout missing one of them only skips that toggle.
      LinearLayout horizontalView = view.findViewById(R.id.ll_btn_horizontal);
      if (horizontalView != null) {
        horizontalView.setVisibility(View.GONE);
      }
      LinearLayout verticalView = view.findViewById(R.id.ll_btn_vertical);
      if (verticalView != null) {
        verticalView.setVisibility(View.VISIBLE);
      }
    }
    // With a null listener no click handlers are attached here, so neither button dismisses the
    // dialog.
    if (listener != null) {
      confirmButton.setOnClickListener(v -> {
        dismissAndConfirm(dialog, listener, v);
      });

      cancelButton.setOnClickListener(v -> {
        dismissAndCancel(dialog, listener, v);
      });
    }
  }

  private static void dismissAndConfirm(BindConflictTipDialog dialog, ConfirmDialogListener listener,
      View v) {
    // Dismisses before the callback, so the listener runs with the dialog already closed.
    dialog.dismissLifecycleDialog();
    listener.onConfirm();
  }

  private static void dismissAndCancel(BindConflictTipDialog dialog, ConfirmDialogListener listener,
      View v) {
    dialog.dismissLifecycleDialog();
    listener.onCancel();
  }


}
