/*
 * Token dialog in video style with a cover picture and one fixed layout. initContent sets a
 * two-line title and loads the first picture URL through AppEnvironment, applying the bitmap on
 * the main thread. initActions then makes the cover open the detail callback that the base class
 * also binds to the title and button.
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
 * 视频样式token分享对话框
 */
public class VideoTokenDialog extends BaseTokenDialog {

    private ImageView coverImageView;

    public VideoTokenDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_sdk_video_login_token_dialog;
    }

    @Override
    public void initContent() {
        if (titleView != null) {
            titleView.setMaxLines(2);
        }

        coverImageView = (ImageView) findViewById(R.id.cover_img);
        // A null or empty picture list skips loading, so the cover keeps its layout default.
        if (tokenInfo.getPicList() != null && tokenInfo.getPicList().size() > 0) {
            String url = tokenInfo.getPicList().get(0).getUrl();
            AppEnvironment.getInstance().loadImage(url, new ImageLoadCallback() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // Posting to a main-looper Handler runs setImageBitmap on the UI thread,
                    // whatever thread calls onSuccess; null or recycled bitmaps are skipped.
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
        // coverImageView comes from initContent, which the base onCreate calls just before this;
        // without a cover_img view no listener is set.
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
