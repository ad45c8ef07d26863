package app.main;

import android.graphics.Bitmap;

/** The content's image: the bitmap it carries, else its image URL loaded through the image config. */
public class ImageResolver {
    public void resolve(ShareContent content, final ImageLoadListener listener) {
        if (content.getImage() != null) {
            listener.onBitmapLoaded(content.getImage());
            return;
        }
        ShareConfig config = ShareManager.getInstance().getConfig();
        if (config == null || config.imageConfig == null) {
            listener.onLoadFailed();
            return;
        }
        config.imageConfig.getImage(content.getImageUrl(), new ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                listener.onBitmapLoaded(bitmap);
            }

            @Override
            public void onFailed() {
                listener.onLoadFailed();
            }
        });
    }
}
