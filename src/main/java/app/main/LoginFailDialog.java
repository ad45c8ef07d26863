/*
 * Modal dialog that shows a login failure message with one confirm button; the button dismisses
 * the dialog and then calls the caller's listener. Only the constructor taking a theme inflates
 * the layout and finds the text and button, so showMessage works only on dialogs built that way.
 * showMessage posts the text and click handler to the UI thread, posts show if the dialog is
 * hidden and the activity is still alive, and makes the dialog non-cancelable.
 */
package app.main;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

public class LoginFailDialog extends Dialog {
    private TextView tipText;
    private Button okButton;
    private Activity activity;

    public LoginFailDialog(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    public LoginFailDialog(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_account_login_fail, null);
        if (layout == null) {
            return;
        }

        tipText = layout.findViewById(R.id.tv_tip);
        okButton = layout.findViewById(R.id.btn_ok);
        setContentView(layout);
    }

    public void showMessage(String msg, ConfirmListener listener) {
        activity.runOnUiThread(() -> {
            tipText.setText(msg);
            okButton.setOnClickListener(view -> onConfirmClicked(listener, view));
        });
        // Both posts run in order on the UI thread, so the text and handler are in place before
        // the dialog appears.
        if (!isShowing() && activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
        setCancelable(false);
    }

    private void onConfirmClicked(ConfirmListener listener, View view) {
        // Dismisses before notifying, so the listener runs with the dialog already closed;
        // listener must not be null.
        if (isShowing()) {
            dismiss();
        }

        listener.onConfirm();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
