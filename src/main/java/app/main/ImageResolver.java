package app.main;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The content's image: the bitmap it carries, else its image URL loaded through the image config. */
public class ImageResolver {
    public void resolve(ShareContent content, final ImageLoadListener listener) {
        // A bitmap carried by the content wins, and its URL is then never loaded.
        if (content.getImage() != null) {
            listener.onBitmapLoaded(content.getImage());
            return;
        }
        ShareConfig config = ShareManager.getInstance().getConfig();
        // Without an image config nothing can load the URL, so the load fails at once.
        if (config == null || config.imageConfig == null) {
            listener.onLoadFailed();
            return;
        }
        // The listener hears on whatever thread the image config answers on.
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

    /** A path on the phone rather than a URL. */
    public boolean isLocalFile(String imageUrl) {
        // Empty, remote or missing paths are not local. The existence check reads the disk.
        return !TextUtils.isEmpty(imageUrl) && !UrlUtils.isRemoteUrl(imageUrl) && new File(imageUrl).exists();
    }

    /** Downloads the content's image URL into the cache through the download config (the flag is not read). */
    public void download(ShareContent content, final ImageDownloadCallback callback, boolean unused) {
        ShareConfig config = ShareManager.getInstance().getConfig();
        if (config == null || config.downloadConfig == null) {
            callback.onDownloadFailed();
            return;
        }
        final File dir = new File(ShareManager.getInstance().getAppContext().getCacheDir(), "share_image");
        // Equal URLs give the same file name, so downloading the same URL again writes to the same
        // file.
        final String name = Math.abs(content.getImageUrl().hashCode()) + ".png";
        config.downloadConfig.downloadFile(content, content.getImageUrl(), dir.getPath(), name, new DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess() {
                callback.onDownloaded(new File(dir, name).getPath());
            }

            @Override
            public void onFailed(Throwable throwable) {
                callback.onDownloadFailed();
            }

            @Override
            public void onCanceled() {
                // A canceled download is reported to the caller as a failure.
                callback.onDownloadFailed();
            }
        });
    }

    /** Writes the image as a PNG into the cache; its path, or null when it can't be written. */
    public String saveImage(Bitmap image) {
        File dir = new File(ShareManager.getInstance().getAppContext().getCacheDir(), "share_image");
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        // The folder is made on the first save. If it can't be made, nothing is written.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored. A false from compress gives null.
            return image.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
