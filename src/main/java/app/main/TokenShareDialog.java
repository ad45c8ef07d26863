/*
 * Same layout and view filling as the copy dialog, but this one also carries a list of image URIs.
 * setShareData stores the token share info, the URIs and the listener, and onCreate builds the
 * views from them, so setShareData must come first. The copy button passes the stored URI list to
 * onCopyClick. Closing the dialog reports onDismiss.
 */
package app.main;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

import java.util.ArrayList;

/**
 * 口令分享对话框
 */
public class TokenShareDialog extends BaseDialog implements ITokenShareDialog {

    private TextView titleView;
    private ImageView closeIcon;
    private TextView contentView;
    private TextView tipsView;
    private Button copyButton;

    private TokenShareInfo shareContent;
    private ITokenShareDialog.Listener actionListener;
    /**
     * Passed unchanged to onCopyClick; it is null if setShareData received null for it.
     */
    private ArrayList<Uri> imageUris;

    public TokenShareDialog(Activity activity) {
        super(activity, R.style.share_sdk_token_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_sdk_token_share_dialog);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        closeIcon = (ImageView) findViewById(R.id.close_icon);
        contentView = (TextView) findViewById(R.id.token_content);
        copyButton = (Button) findViewById(R.id.to_copy_btn);
        tipsView = (TextView) findViewById(R.id.tips);

        if (shareContent != null) {
            if (!TextUtils.isEmpty(shareContent.getTitle())) {
                titleView.setText(shareContent.getTitle());
            }
            // The description shows only when non-empty, with a 1.1 line-spacing multiplier.
            if (!TextUtils.isEmpty(shareContent.getDescription())) {
                contentView.setText(shareContent.getDescription());
                contentView.setLineSpacing(0, 1.1f);
            }
            // INVISIBLE keeps the tips view's space, so the layout does not shift when tips are
            // absent.
            if (TextUtils.isEmpty(shareContent.getTips())) {
                UiUtils.setViewVisibility(tipsView, View.INVISIBLE);
            } else {
                tipsView.setText(shareContent.getTips());
            }
        }

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The list passed is whatever setShareData last stored, read at click time.
                    actionListener.onCopyClick(true, imageUris);
                }
            }
        });

        int buttonColor = AppEnvironment.getInstance().getButtonColor();
        // The button background must be a GradientDrawable for the colour tint.
        GradientDrawable drawable = (GradientDrawable) copyButton.getBackground();
        drawable.setColor(buttonColor);

        int textColor = AppEnvironment.getInstance().getButtonTextColor();
        copyButton.setTextColor(textColor);
    }

    @Override
    public void setShareData(ShareContent shareData, ArrayList<Uri> imageUris,
        ITokenShareDialog.Listener actionListener) {
        // A null shareData keeps the previous share info, while the URIs and the listener are
        // always overwritten.
        if (shareData != null) {

            this.shareContent = shareData.getTokenShareInfo();
        }
        this.actionListener = actionListener;
        this.imageUris = imageUris;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // onDismiss fires after every dismissal through this method, including the one from the
        // close icon.
        if (actionListener != null) {
            actionListener.onDismiss();
        }
    }
}
