/*
 * Builds its whole layout in code in onCreate, so the message view exists only once the dialog is
 * first shown. setMessage always stores the text and also pushes it to the view when it exists, so
 * it works before or after show. The buttons only call the listener and never dismiss the dialog,
 * and setCancelable(false) stops the back key and outside touches, so closing it is left to the
 * listener.
 */
package com.ttgame;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.ttgame.module.rating.impl.R;

/** The forced upgrade's dialog: the server's text, Update (confirm) and Cancel; it stays until a button closes it. */
public class UpgradeDialog extends Dialog {

    /** The user's answer. */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Called directly from the button clicks, so it must not be null.
     */
    private final Listener listener;
    private TextView messageView;
    /**
     * Starts empty, so onCreate has text to show if setMessage was never called.
     */
    private CharSequence message = "";

    public UpgradeDialog(Activity activity, Listener listener) {
        super(activity, R.style.gsdk_rating_Dialog);
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding and margins here are raw pixels, not dp.
        root.setPadding(48, 48, 48, 48);
        root.setBackgroundResource(R.color.gsdk_rating_bg);
        TextView title = new TextView(getContext());
        title.setText(R.string.gsdk_upgrade_title);
        title.setTextSize(18);
        // Context.getColor(int) needs API level 23 or higher.
        title.setTextColor(getContext().getColor(R.color.gsdk_rating_text));
        messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setTextColor(getContext().getColor(R.color.gsdk_rating_text));
        messageView.setPadding(0, 24, 0, 24);
        LinearLayout buttons = new LinearLayout(getContext());
        // END gravity pushes the buttons to the trailing side; Cancel is added first, so it sits
        // before Update.
        buttons.setGravity(Gravity.END);
        buttons.addView(button(android.R.string.cancel, R.color.gsdk_rating_cancel, v -> listener.onCancel()));
        buttons.addView(button(R.string.gsdk_upgrade_confirm, R.color.gsdk_rating_submit, v -> listener.onConfirm()));
        root.addView(title);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Shared by both buttons: the text comes from a string resource, the background from a color
     * resource used as a drawable, and a 16-pixel start margin keeps them apart.
     */
    private Button button(int text, int color, Button.OnClickListener onClick) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setBackgroundResource(color);
        button.setTextColor(getContext().getColor(R.color.gsdk_rating_button_text));
        button.setOnClickListener(onClick);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMarginStart(16);
        button.setLayoutParams(params);
        return button;
    }

    public void setMessage(CharSequence text) {
        message = text;
        if (messageView != null) {
            messageView.setText(text);
        }
    }
}
