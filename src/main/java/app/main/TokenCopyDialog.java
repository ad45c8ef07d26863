/*
 * Dialog that shows a token's title, description and tips with a copy button. setShareData keeps
 * only the TokenShareInfo and the listener, and onCreate fills the views from them, so
 * setShareData must be called before the dialog is shown. The copy button reports
 * onShareClick(true) to the listener. The close icon dismisses the dialog, which reports
 * onDismiss.
 */
package app.main;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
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

/**
 * 口令分享对话框
 */
public class TokenCopyDialog extends BaseDialog implements ITokenCopyDialog {

    private TextView titleView;
    private ImageView closeIcon;
    private TextView contentView;
    private TextView tipsView;
    private Button copyButton;

    private TokenShareInfo shareContent;
    private ITokenCopyDialog.Listener actionListener;

    public TokenCopyDialog(Activity activity) {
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

        // Null share info leaves all three text views with their layout defaults.
        if (shareContent != null) {
            if (!TextUtils.isEmpty(shareContent.getTitle())) {
                titleView.setText(shareContent.getTitle());
            }
            // Only a non-empty description replaces the text; it then gets a 1.1 line-spacing
            // multiplier with no extra spacing.
            if (!TextUtils.isEmpty(shareContent.getDescription())) {
                contentView.setText(shareContent.getDescription());
                contentView.setLineSpacing(0, 1.1f);
            }
            // Empty tips make the tips view INVISIBLE rather than GONE, so it keeps its space in
            // the layout.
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
                    actionListener.onShareClick(true);
                }
            }
        });

        int buttonColor = AppEnvironment.getInstance().getButtonColor();
        // The cast requires the button background to be a GradientDrawable; the fill and the text
        // take the app-wide colours.
        GradientDrawable drawable = (GradientDrawable) copyButton.getBackground();
        drawable.setColor(buttonColor);

        int textColor = AppEnvironment.getInstance().getButtonTextColor();
        copyButton.setTextColor(textColor);
    }

    @Override
    public void setShareData(ShareContent shareData, ITokenCopyDialog.Listener actionListener) {
        // With a null shareData the earlier share info stays, but the listener is replaced either
        // way, even by null.
        if (shareData != null) {
            this.shareContent = shareData.getTokenShareInfo();
        }
        this.actionListener = actionListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after each dismissal through this method, including the one from the close icon.
        if (actionListener != null) {
            actionListener.onDismiss();
        }
    }
}
