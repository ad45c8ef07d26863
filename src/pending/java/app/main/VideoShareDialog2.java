/*
 * Video share prompt dialog with a title, tips text, a continue button and a close icon. bind
 * stores the strings and the listener, and initViews copies them into the views only once, in
 * onCreate, so bind must run before the dialog is first shown for its text to appear. Continue
 * reaches the listener's onConfirm(true) through a throttled click. Every dismiss, whether from
 * the close icon or elsewhere, then calls the listener's onDismiss.
 */
package app.main;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

public class VideoShareDialog2 extends BaseDialog implements ShareDialog
{
    private TextView titleView;
    private String mTitle;
    private TextView contentView;
    private String mTips;
    private Button continueButton;
    private String continueText;
    private ImageView closeButton;
    private ShareDialog.ShareDialogListener dismissListener;


    public VideoShareDialog2(Activity paramActivity)
    {
        super(paramActivity, R.style.share_sdk_token_dialog);
    }

    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.share_sdk_video_share_dialog);
        Window localWindow = getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and
        // wraps its height; 17 is Gravity.CENTER.
        localWindow.setLayout(-1, -2);
        localWindow.setGravity(17);
        initViews();
    }

    private void initViews()
    {
        this.closeButton = ((ImageView)findViewById(R.id.share_close_iv));
        this.closeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View paramAnonymousView)
            {
                VideoShareDialog2.this.dismiss();
            }
        });
        this.continueButton = ((Button)findViewById(R.id.continue_btn));

        // Throttling stops quick repeat taps from confirming twice within 500 ms.
        this.continueButton.setOnClickListener(new ThrottledClickListener()
        {
            @Override
            public void onThrottledClick(View paramAnonymousView)
            {
                if (VideoShareDialog2.this.dismissListener != null)
                    VideoShareDialog2.this.dismissListener.onConfirm(true);
            }
        });
        this.titleView = ((TextView)findViewById(R.id.share_title_tv));
        // An empty string leaves the text the layout defines.
        if (!TextUtils.isEmpty(this.mTitle))
            this.titleView.setText(this.mTitle);
        this.contentView = ((TextView)findViewById(R.id.share_content_tv));
        if (!TextUtils.isEmpty(this.mTips))
            this.contentView.setText(this.mTips);

        if (!TextUtils.isEmpty(this.continueText))
            this.continueButton.setText(this.continueText);
        // The cast on the next line needs the button background to be a GradientDrawable; its fill
        // and the text color come from AppEnvironment settings.
        int i = AppEnvironment.getInstance().getButtonBackgroundColor();
        ((GradientDrawable)this.continueButton.getBackground()).setColor(i);
        int j = AppEnvironment.getInstance().getButtonTextColor();
        this.continueButton.setTextColor(j);
    }

    @Override
    public void bind(ShareContent paramShareContent, ShareDialog.ShareDialogListener paramShareDialogListener)
    {
        this.mTitle = SystemShareItem.getString(R.string.share_sdk_video_share_dialog_title);
        // The channel name is passed twice, filling two placeholders in the tips format string.
        String str = SharePlatformType.getChannelName(paramShareContent.getShareChannel());
        this.mTips = String.format(SystemShareItem.getString(R.string.share_sdk_video_share_dialog_tips), str, str);
        this.continueText = SystemShareItem.getString(R.string.share_sdk_video_share_dialog_bt);
        this.dismissListener = paramShareDialogListener;
    }

    public void dismiss()
    {
        super.dismiss();
        // onDismiss runs after every dismiss, including the one that follows a confirmed click.
        if (this.dismissListener != null)
            this.dismissListener.onDismiss();
    }
}
