/*
 * Downloads the content's video URL into the cache's share_video folder through the config's
 * download config. Of the five download events, success gives the file's path, while failure and
 * cancel both give onFailed; start and progress are ignored.
 */
package app.main;

import java.io.File;

/** The content's video on the phone: downloaded into the cache through the download config. */
public class VideoResolver {
    public void resolve(ShareContent content, final VideoDownloadCallback callback) {
        ShareConfig config = ShareManager.getInstance().getConfig();
        // Without a config or download config the failure comes synchronously, before any download
        // starts.
        if (config == null || config.downloadConfig == null) {
            callback.onFailed();
            return;
        }
        final File dir = new File(ShareManager.getInstance().getAppContext().getCacheDir(), "share_video");
        // The same URL always maps to the same file name. Precondition: the video URL is non-null.
        // If its hash is Integer.MIN_VALUE, abs leaves it negative, giving "-2147483648.mp4".
        final String name = Math.abs(content.getVideoUrl().hashCode()) + ".mp4";
        config.downloadConfig.downloadFile(content, content.getVideoUrl(), dir.getPath(), name, new DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess() {
                // The path is rebuilt from the folder and name given to downloadFile, not taken
                // from the download.
                callback.onDownloaded(new File(dir, name).getPath());
            }

            @Override
            public void onFailed(Throwable throwable) {
                callback.onFailed();
            }

            @Override
            public void onCanceled() {
                callback.onFailed();
            }
        });
    }
}
