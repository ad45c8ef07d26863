/*
 * Dialog that prompts the user to continue a video share to a platform. setShareData builds the
 * title, tip and button text from string resources, formatting the platform name into the tip and
 * the button label. onCreate then applies these texts, so setShareData must run first. The
 * continue button reports onShareClick through a ThrottledClickListener, and closing the dialog
 * reports onDismiss.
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
 * 视频分享对话框
 */
public class VideoShareDialog extends BaseDialog implements IVideoShareDialog {

    private TextView titleView;
    private TextView contentView;
    private ImageView closeIcon;
    private Button continueButton;

    /**
     * These three texts are filled in setShareData; empty values leave the layout's own text in
     * place.
     */
    private String mTips;
    private String mTitle;
    private String buttonText;
    private IVideoShareDialog.Listener actionListener;

    public VideoShareDialog(Activity activity) {
        super(activity, R.style.share_sdk_token_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_sdk_video_share_dialog);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        initViews();
    }

    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.share_close_iv);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        continueButton = (Button) findViewById(R.id.continue_btn);
        // The handler overrides onThrottledClick from ThrottledClickListener, not onClick.
        continueButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (actionListener != null) {
                    actionListener.onShareClick(true);
                }
            }
        });
        titleView = (TextView) findViewById(R.id.share_title_tv);
        if (!TextUtils.isEmpty(mTitle)) {
            titleView.setText(mTitle);
        }

        contentView = (TextView) findViewById(R.id.share_content_tv);
        if (!TextUtils.isEmpty(mTips)) {
            contentView.setText(mTips);
        }

        // An empty buttonText keeps the layout's button label.
        if (!TextUtils.isEmpty(buttonText)) {
            continueButton.setText(buttonText);
        }

        int buttonColor = AppEnvironment.getInstance().getButtonColor();
        // The button background must be a GradientDrawable for this cast; it takes the app-wide
        // button colour.
        GradientDrawable drawable = (GradientDrawable) continueButton.getBackground();
        drawable.setColor(buttonColor);

        int textColor = AppEnvironment.getInstance().getButtonTextColor();
        continueButton.setTextColor(textColor);
    }

    @Override
    public void setShareData(ShareContent shareData, IVideoShareDialog.Listener actionListener) {
        // shareData must be non-null here, because its platform type is read just below.
        mTitle = activity.getString(R.string.share_sdk_video_share_dialog_save_title);

        String platformName = SharePlatformUtils.getPlatformName(shareData.getPlatformType());
        // Each string resource is used as a format pattern, with the platform name as its only
        // argument; a pattern containing %s and the name X yields the text with X in place of %s.
        mTips = String.format(activity.getString(R.string.share_sdk_video_share_dialog_save_tips), platformName);
        buttonText = String.format(activity.getString(R.string.share_sdk_video_share_dialog_save_bt), platformName);

        this.actionListener = actionListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // onDismiss fires after each dismissal, including the one from the close icon.
        if (actionListener != null) {
            actionListener.onDismiss();
        }
    }
}
