/*
 * Builds the share panel as a full-width dialog anchored to the bottom of the screen, with one
 * inflated view for each ShareItem; a click on an item goes to SharePanel.onItemClick with this
 * dialog, the item and its view. Every way the dialog can close runs the dismiss listener, which
 * tells the panel whether a share was chosen. dismissAfterShare sets the flag before it closes the
 * dialog, while the cancel button, the back key or an outside tap leave it false.
 */
package app.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

import java.util.List;

/** The share panel's dialog: a row of items at the bottom of the screen and a cancel button. */
public class ShareDialog extends Dialog {
    private final SharePanel panel;
    /**
     * Stays false until dismissAfterShare sets it; it is read only in the dismiss listener.
     */
    private boolean shareChosen;

    ShareDialog(Activity activity, final SharePanel panel, List<ShareItem> items) {
        super(activity);
        this.panel = panel;
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_sdk_panel_dialog);
        if (getWindow() != null) {
            // Anchors the panel to the bottom of the screen, full width and only as tall as its
            // content.
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ViewGroup container = findViewById(R.id.share_sdk_panel_items);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (final ShareItem item : items) {
            // Inflated with attachToRoot false, so the container's layout params apply but the
            // view is added only by the addView call below.
            final View view = inflater.inflate(R.layout.share_sdk_panel_item, container, false);
            ImageView icon = view.findViewById(R.id.share_sdk_panel_item_icon);
            TextView label = view.findViewById(R.id.share_sdk_panel_item_label);
            // An icon id of zero or less leaves the icon as the layout defines it.
            if (item.getIconId() > 0) {
                icon.setImageResource(item.getIconId());
            }
            label.setText(item.getText());
            // The item gets its view, icon and label before the click listener is set.
            item.bindFeedback(view, icon, label);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panel.onItemClick(ShareDialog.this, item, view);
                }
            });
            container.addView(view);
        }
        TextView cancel = findViewById(R.id.share_sdk_panel_cancel);
        // A null cancelText keeps the layout's own text on the button.
        if (panel.cancelText != null) {
            cancel.setText(panel.cancelText);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                panel.onDismiss(shareChosen);
            }
        });
    }

    void dismissAfterShare() {
        // The flag must be set before dismiss, because dismiss runs the listener that reports it
        // to the panel.
        shareChosen = true;
        dismiss();
    }
}
