/*
 * Dialog that shows a generated token image with a title, tip text and a save-and-share button.
 * setShareData stores the bitmap, the share text and the listener, preferring image-specific info
 * and falling back to plain token info. onCreate later builds the views from those fields, so the
 * data must be set before the dialog is shown. Tall bitmaps go into a scrolling long-image view
 * and others into a plain image view. The close icon dismisses, which notifies the listener, and
 * the button reports a share click.
 */
package app.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

/**
 * 生成大图token分享对话框
 */
public class ImageTokenDialog extends BaseDialog implements IImageTokenDialog {

    /**
     * Size of the token image area in dp; together with LONG_IMAGE_RATIO these set the
     * height-to-width threshold for long images.
     */
    private static final int IMAGE_WIDTH_DP = 220;
    private static final int IMAGE_HEIGHT_DP = 274;
    private static final float LONG_IMAGE_RATIO = 3f / 2f;

    private ImageView closeIcon;
    private Button saveAndShareButton;
    private TextView titleView;
    private TextView contentView;
    private ImageView tokenImageView;
    private ScrollView longImageContainer;
    private ImageView longImageView;

    private ShareContent shareData;
    private IImageTokenDialog.Listener actionListener;
    private Bitmap tokenBitmap;
    private TokenShareInfo shareContent;

    public ImageTokenDialog(Activity activity) {
        super(activity, R.style.share_sdk_token_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_sdk_image_token_share_dialog);

        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        initViews();
    }

    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveAndShareButton = (Button) findViewById(R.id.to_save_and_share_btn);
        saveAndShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onShareClick(true);
                }
            }
        });
        tokenImageView = (ImageView) findViewById(R.id.token_image);
        longImageContainer = (ScrollView) findViewById(R.id.token_long_image_container);
        longImageView = (ImageView) findViewById(R.id.token_long_imageview);

        // With no bitmap, neither image view is touched, so both keep the visibility set in the
        // layout.
        if (tokenBitmap != null) {
            float bitmapHeight = tokenBitmap.getHeight();
            float bitmapWidth = tokenBitmap.getWidth();
            // 图片高宽比超出展示区域时按长图展示
            boolean isLongImage = bitmapHeight * UiUtils.dpToPx(getContext(), IMAGE_WIDTH_DP)
                > bitmapWidth * LONG_IMAGE_RATIO * UiUtils.dpToPx(getContext(), IMAGE_HEIGHT_DP);
            // The test is h·P220 > w·1.5·P274, where P220 and P274 are the two dp sizes in pixels,
            // which is the same as h/w > 1.5·P274/P220 and avoids dividing by the width. If
            // P274/P220 is 274/220, the threshold is about 1.87: a 1000×2000 bitmap (ratio 2) is
            // long, and a 1000×1500 bitmap is not.
            if (isLongImage) {
                longImageContainer.setVisibility(View.VISIBLE);
                // The long view gets the bitmap returned by BitmapUtils.getLongImageBitmap, not
                // the raw token bitmap.
                longImageView.setImageBitmap(BitmapUtils.getLongImageBitmap(tokenBitmap));

                // A non-zero configured offset shifts the long image up by that many pixels; zero
                // leaves it in place.
                if (AppEnvironment.getInstance().getLongImageOffset() != 0) {
                    longImageView.setTranslationY(-AppEnvironment.getInstance().getLongImageOffset());
                }
                tokenImageView.setVisibility(View.GONE);
            } else {
                tokenImageView.setVisibility(View.VISIBLE);
                tokenImageView.setImageBitmap(tokenBitmap);
                longImageContainer.setVisibility(View.GONE);
            }
        }

        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.token_content);
        // Null share info leaves the layout's default title and tips. An empty title keeps the
        // default, while empty tips hide the content view.
        if (shareContent != null) {
            String title = shareContent.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            String tips = shareContent.getTips();
            if (!TextUtils.isEmpty(tips)) {
                contentView.setText(tips);
            } else {
                contentView.setVisibility(View.GONE);
            }
        }

        int buttonColor = AppEnvironment.getInstance().getButtonColor();
        // Same tinting as the other dialogs; the button background must be a GradientDrawable for
        // this cast.
        GradientDrawable drawable = (GradientDrawable) saveAndShareButton.getBackground();
        drawable.setColor(buttonColor);

        int textColor = AppEnvironment.getInstance().getButtonTextColor();
        saveAndShareButton.setTextColor(textColor);
    }

    @Override
    public void setShareData(ShareContent shareData, IImageTokenDialog.Listener actionListener) {
        this.shareData = shareData;
        // A null shareData leaves any earlier bitmap and text in place; only the listener is
        // replaced.
        if (this.shareData != null) {
            this.tokenBitmap = this.shareData.getImage();
            if (this.shareData.getImageTokenShareInfo() != null) {
                this.shareContent = this.shareData.getImageTokenShareInfo();
            } else {
                // 兜底
                this.shareContent = this.shareData.getTokenShareInfo();
            }
        }
        this.actionListener = actionListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every dismiss, including the one from the close icon, reports onDismiss after the window
        // closes.
        if (actionListener != null) {
            actionListener.onDismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }
}
