/*
 * Shows a one-button alert with the unbind-alert text. Pressing OK dismisses the dialog and then
 * calls onConfirm on the UnbindAlertCallback.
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

public class UnbindAlertDialog extends LifecycleDialog {

  public UnbindAlertDialog(@NonNull Context context) {
    super(context);
  }

  public UnbindAlertDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
  }

  /**
   * Returns null for a null context. A null callback leaves OK without a click handler, so
   * pressing it does not dismiss the dialog.
   */
  public static UnbindAlertDialog create(Context context, UnbindAlertCallback callback) {
    if (context != null) {
      final UnbindAlertDialog dialog = new UnbindAlertDialog(context,
          R.style.lifecycle_dialog);
      View view = LayoutInflater.from(context).inflate(R.layout.dialog_unbind_alert, null);
      Button okButton = view.findViewById(R.id.btn_ok);
      // The label and the tip both come from the passed context's string resources at create time.
      okButton.setText(context.getResources().getString(R.string.gsdk_account_ok));
      TextView tvTip = view.findViewById(R.id.tv_tip_message);
      tvTip.setText(context.getResources().getString(R.string.gsdk_account_unbind_alert));

      if (callback != null) {
        okButton.setOnClickListener(v -> {
          dismissAndConfirm(dialog, callback, v);
        });

      }


      dialog.setContentView(view);

      return dialog;
    }
    return null;
  }

  private static void dismissAndConfirm(UnbindAlertDialog dialog, UnbindAlertCallback callback,
      View v) {
    // Dismisses before onConfirm, so the callback sees the dialog already closed.
    dialog.dismissLifecycleDialog();
    callback.onConfirm();
  }

  /**
   * Only the OK button invokes this, and only when create was given a non-null callback.
   */
  public interface UnbindAlertCallback {

    void onConfirm();

  }
}
