/*
 * Token dialog for an article with a cover picture. setTokenInfo records whether the token carries
 * user info. When the base onCreate calls getLayoutId, that flag picks between two layouts, so
 * setTokenInfo must come before the dialog is shown. initContent loads the first picture URL
 * through AppEnvironment and posts the bitmap to the main thread. initActions then makes the cover
 * open the detail callback.
 */
package app.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import game_sdk.packers.rocket_sdk.R;

/**
 * 文章+图片token分享对话框
 */
public class ArticleWithPicTokenDialog extends BaseTokenDialog {

    private ImageView coverImageView;
    /**
     * Set only in setTokenInfo, and it stays false when tokenInfo is null, which selects the
     * unlogged layout.
     */
    private boolean isLoggedIn;

    public ArticleWithPicTokenDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void setTokenInfo(TokenInfo tokenInfo, IRecognizeTokenDialog.Listener actionListener) {
        super.setTokenInfo(tokenInfo, actionListener);
        if (tokenInfo != null) {
            isLoggedIn = tokenInfo.getUserInfo() != null;
        }
    }

    @Override
    public int getLayoutId() {
        if (isLoggedIn) {
            return R.layout.share_sdk_article_withpic_login_token_dialog;
        } else {
            return R.layout.share_sdk_article_withpic_unlogin_token_dialog;
        }
    }

    @Override
    public void initContent() {
        if (titleView != null) {
            titleView.setMaxLines(2);
        }

        coverImageView = (ImageView) findViewById(R.id.cover_img);
        // Only the first entry of the picture list is shown; a null or empty list skips loading
        // and leaves the layout's default cover.
        if (tokenInfo.getPicList() != null && tokenInfo.getPicList().size() > 0) {
            String url = tokenInfo.getPicList().get(0).getUrl();
            AppEnvironment.getInstance().loadImage(url, new ImageLoadCallback() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // Posting through a main-looper Handler runs setImageBitmap on the UI thread,
                    // whatever thread calls onSuccess; a null or recycled bitmap is skipped.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (coverImageView != null && bitmap != null && !bitmap.isRecycled()) {
                                coverImageView.setImageBitmap(bitmap);

                            }
                        }
                    });
                }

                @Override
                public void onFailed() {

                }
            });
        }

    }

    @Override
    public void initActions() {
        // coverImageView is looked up in initContent, which the base onCreate calls just before
        // initActions; a layout without a cover_img view gets no listener.
        if (coverImageView == null) {
            return;
        }

        coverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClicked();
            }
        });
    }
}
