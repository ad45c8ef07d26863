/*
 * Extracts a still frame from a video file as a Bitmap, optionally scaled, through an
 * implementation chosen once at class load: MediaMetadataRetriever from SDK 10, ThumbnailUtils
 * below it. The static getters forward to that shared instance, so behavior depends only on the
 * device's SDK level. On the retriever path, an unreadable video yields null rather than an
 * exception.
 */
package app.main;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;

import java.io.IOException;

public class VideoThumbnails {

    /**
     * Fallback below SDK 10; it ignores height and targetSize, so its scaled and unscaled variants
     * return the same thing.
     */
    static class BasicThumbnails {
        /**
         * Default implementation, just call out to the thumbnail utils
         */
        public Bitmap getVideoThumbnail(String videoPath, int width, int height) {
            return ThumbnailUtils.createVideoThumbnail(videoPath, width);
        }

        /**
         * Default implementation, just call out to the thumbnail utils
         */
        public Bitmap getVideoThumbnailScaled(String videoPath, int width,
                                              int height, int targetSize) {
            return ThumbnailUtils.createVideoThumbnail(videoPath, width);
        }
    }

    /**
     * Assigned by the static block below; both public getters dispatch through it.
     */
    static BasicThumbnails impl;

    static {
        if (Build.VERSION.SDK_INT >= 10) {
            impl = new MetadataThumbnails();
        } else {
            impl = new BasicThumbnails();
        }
    }

    @TargetApi(10)
    static class MetadataThumbnails extends BasicThumbnails {
        /**
         * Implementation using the MediaMetadataRetriever.
         */
        @Override
        public Bitmap getVideoThumbnail(String videoPath, int width, int height) {
            Bitmap bitmap = null;
            // A new retriever is made per call and released in finally whether or not a frame was
            // read, so no native resources outlive the call.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                // setDataSource throws IllegalArgumentException, a RuntimeException, for a path it
                // cannot open; the catch turns that into a null result.
                mediaMetadataRetriever.setDataSource(videoPath);
                // Take a representative frame of video
                bitmap = mediaMetadataRetriever.getFrameAtTime(-1);
            } catch (RuntimeException ex) {
                // Unreadable video: no thumbnail.
                bitmap = null;
            } finally {
                try {
                    // Wrapped so that a failing release cannot discard a frame already extracted
                    // or replace the earlier outcome with an exception.
                    mediaMetadataRetriever.release();
                } catch (IOException | RuntimeException ex) {
                    // Ignore failures while cleaning up.
                }
            }
            if (bitmap == null) {
                return null;
            }
            return bitmap;
        }

        @Override
        public Bitmap getVideoThumbnailScaled(String videoPath, int width,
                                              int height, int targetSize) {
            Bitmap bitmap = null;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(videoPath);
                // Take a representative frame of video
                bitmap = mediaMetadataRetriever.getFrameAtTime(-1);
            } catch (RuntimeException ex) {
                // Unreadable video: no thumbnail.
                bitmap = null;
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException | RuntimeException ex) {
                    // Ignore failures while cleaning up.
                }
            }
            if (bitmap == null) {
                return null;
            }
            // Reached only with a non-null frame; it returns a new, filtered, scaled copy of the
            // frame.
            return Bitmap.createScaledBitmap(bitmap, height, targetSize, true);
        }
    }

    public static Bitmap getVideoThumbnail(String videoPath, int width,
                                           int height) {
        return impl.getVideoThumbnail(videoPath, width, height);
    }

    /**
     * Same dispatch as above, with the extra scaling step on SDK 10 and later.
     */
    public static Bitmap getVideoThumbnailScaled(String videoPath,
                                                 int width, int height, int targetSize) {
        return impl.getVideoThumbnailScaled(videoPath, width, height,
                targetSize);
    }
}
