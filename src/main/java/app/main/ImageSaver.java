package app.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.ixigua.touchtileimageview.TouchTileImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import game_sdk.packers.rocket_sdk.R;

import org.jetbrains.annotations.NotNull;

/**
 * ImageSaver
 *
 * Handles:
 *  - Glide image loading (drawable + tile image)
 *  - Saving images to the device gallery (MediaStore on Android 10+,
 *    the public Pictures folder otherwise)
 */
public class ImageSaver {

    // ─── Callback interfaces ───────────────────────────────────────────────

    public interface DrawableCallback {
        void onDrawableReady(Drawable drawable);
    }

    public interface SaveCallback {
        void onResult(boolean success, File file);
    }

    // ─── Glide Image Loading ───────────────────────────────────────────────

    /**
     * Load a sized drawable from a Uri via Glide.
     *
     * @param activity      host activity (must be alive)
     * @param uri           source URI
     * @param targetWidth   desired width in px
     * @param targetHeight  desired height in px
     * @param successCb     called with loaded drawable
     * @param failureCb     called on load failure
     */
    public static void loadDrawable(
            Activity activity,
            Uri uri,
            int targetWidth,
            int targetHeight,
            DrawableCallback successCb,
            Runnable failureCb) {

        // Returns silently when the activity is null, finishing or destroyed, so neither callback
        // fires in that case; Glide.with on a destroyed activity would throw.
        if (!isActivityAlive(activity)) {
            return;
        }

        // overrideOf makes Glide decode to exactly targetWidth x targetHeight instead of sizing to
        // a view, because a SimpleTarget has no view to measure.
        Glide.with(activity)
                .load(uri)
                .apply(RequestOptions.overrideOf(targetWidth, targetHeight))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        successCb.onDrawableReady(drawable);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Failure is forwarded only after the base target has handled it;
                        // failureCb and successCb are not null-checked, so a null one throws here.
                        super.onLoadFailed(errorDrawable);
                        failureCb.run();
                    }
                });
    }

    /**
     * Download the image to a file and assign it to {@link TouchTileImageView}
     * for tiled (zoom-capable) rendering.
     */
    public static void loadTileImage(@Nullable Activity activity,
                                     @NonNull Uri uri,
                                     @NonNull TouchTileImageView imageView) {
        // The activity is checked twice: here before starting the download, and again in setFile,
        // because it may finish while the file downloads.
        if (!isActivityAlive(activity)) {
            return;
        }
        // downloadOnly yields the cached original file rather than a decoded bitmap, so the tile
        // view can decode regions of the full-resolution image itself.
        Glide.with(activity)
                .downloadOnly()
                .load(uri)
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {
                        setFile(file, transition);
                    }

                    public void setFile(@NonNull final File file, @Nullable Transition<? super File> transition) {
                        if (!isActivityAlive(activity)) {
                            return;
                        }
                        // The stream source opens a fresh FileInputStream on each getInputStream
                        // call; if the cache file vanished it returns null rather than throwing.
                        imageView.setImageFile(new InputStreamSource() {
                            @Override
                            public InputStream getInputStream() {
                                try {
                                    return new FileInputStream(file);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    return null;
                                }
                            }

                            @Override
                            public void release() {
                                // no-op
                            }
                        });
                    }
                });
    }

    /**
     * isDestroyed exists only from API 17, so older devices fall back to the isFinishing check
     * alone.
     */
    private static boolean isActivityAlive(Activity activity) {
        if (activity == null) return false;
        if (activity.isFinishing()) return false;
        return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
    }

    // ─── Gallery Save ──────────────────────────────────────────────────────

    /**
     * Resolve a sensible file extension for an image from its path or URL.
     *
     * @param filePath  local file path (may be null)
     * @param srcUrl    remote source URL (may be null)
     * @return extension string, e.g. ".jpg"
     */
    public static String getImageExtension(String filePath, String srcUrl) {
        // With neither a path nor a URL there is nothing to inspect, so the default ".jpg" is
        // returned.
        if (srcUrl == null && filePath == null) {
            return ".jpg";
        }
        String ext = ".jpg";
        try {
            // The file contents decide first; the URL suffix is consulted only when the type comes
            // back UNKNOWN. Any other known type still maps to ".jpg".
            ImageUtils.ImageType imageType = ImageUtils.getImageType(filePath);
            if (ImageUtils.ImageType.JPG == imageType) {
                ext = ".jpg";
            } else if (ImageUtils.ImageType.PNG == imageType) {
                ext = ".png";
            } else if (ImageUtils.ImageType.GIF == imageType) {
                ext = ".gif";
            } else {
                ext = ".jpg";
            }

            if (ImageUtils.ImageType.UNKNOWN.equals(imageType)) {
                // When filePath is set but srcUrl is null, Uri.parse throws; the catch below keeps
                // ext at its ".jpg" default.
                String path = Uri.parse(srcUrl).getPath();
                if (path != null) {
                    int dotIdx = path.lastIndexOf('.');
                    // dotIdx > 0 skips a leading dot and the length check skips a trailing one.
                    // For example "/a/b/photo.PNG" gives tail ".PNG", returned with its original
                    // case.
                    if (dotIdx > 0 && dotIdx + 1 < path.length()) {
                        String tail = path.substring(dotIdx);
                        if (tail.equalsIgnoreCase(".jpg")
                                || tail.equalsIgnoreCase(".jpeg")
                                || tail.equalsIgnoreCase(".png")
                                || tail.equalsIgnoreCase(".gif")
                                || tail.equalsIgnoreCase(".bmp")) {
                            ext = tail;
                            return ext;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ext;
    }

    /**
     * Download an image URL and copy it to the device gallery.
     * Handles runtime permission checks; shows a Toast when permission is missing.
     *
     * @param activity      host activity
     * @param imageUrl      remote image URL to download
     * @param showToast     whether to show result Toast
     * @param callback      optional success/failure callback
     */
    public static void saveImage(Activity activity,
                                 String imageUrl,
                                 boolean showToast,
                                 SaveCallback callback) {

        // Both storage permissions are requested together; either callback overload can deliver
        // the result, and both react the same way.
        PermissionMediator.checkPermission(
                activity,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                new PermissionMediator.a() {
                    @Override
                    public void onPermissionRequest(boolean isGranted, String permission) {
                        super.onPermissionRequest(isGranted, permission);
                        // A null imageUrl is treated like a denied permission and shows the same
                        // permission Toast, whatever showToast says.
                        if (isGranted && imageUrl != null) {
                            downloadAndSave(activity, imageUrl, showToast, callback);
                        } else {
                            Toast.makeText(activity,
                                    activity.getResources().getString(
                                            R.string.gsdk_webview_upload_permission_file),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRequest(boolean isAllGranted, @NonNull String[] permissions, int[] grantResults) {
                        super.onPermissionRequest(isAllGranted, permissions, grantResults);
                        if (isAllGranted && imageUrl != null) {
                            downloadAndSave(activity, imageUrl, showToast, callback);
                        } else {
                            Toast.makeText(activity,
                                    activity.getResources().getString(
                                            R.string.gsdk_webview_upload_permission_file),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // ─── Internal helpers ──────────────────────────────────────────────────

    /**
     * Async-downloads the image file and stores it in the gallery
     * (MediaStore on Android 10+, otherwise the public Pictures directory).
     */
    private static void downloadAndSave(Context context,
                                        String srcUrl,
                                        boolean showToast,
                                        SaveCallback callback) {

        // doInBackground runs off the main thread, where the blocking Glide get() is allowed;
        // onPostExecute runs on the main thread, so callbacks and Toasts there are safe to touch
        // the UI.
        AsyncTask<Void, Integer, File> saveTask = new AsyncTask<Void, Integer, File>() {

            /**
             * Downloads the remote image to Glide's local cache and resolves
             * the final gallery {@link File} handle.
             */
            protected File downloadFile(Void... params) {
                File galleryCopy = null;
                try {
                    // Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL, so the image is
                    // downloaded at full size; get() blocks until it is ready.
                    File cacheFile = Glide.with(context)
                            .load(srcUrl)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();

                    // Destination filename: timestamp + inferred image extension
                    String targetName = System.currentTimeMillis()
                            + ImageSaver.getImageExtension(cacheFile.getPath(), srcUrl);

                    // Android 10+ scoped storage via MediaStore
                    if (Build.VERSION.SDK_INT >= 29) {
                        String mediaUri = MediaStoreUtils.saveFileToGallery(
                                context, cacheFile, MimeType.MIME_TYPE_IMAGE, targetName, true);
                        if (mediaUri != null) {
                            // On API 29+ the returned File wraps the MediaStore URI string, not a
                            // real filesystem path; callers should use it only as a handle.
                            galleryCopy = new File(mediaUri);
                        }
                    } else {
                        // Legacy path — copy into public Pictures dir
                        galleryCopy = ImageSaver.copyToGallery(
                                cacheFile, targetName, context, srcUrl);
                    }
                } catch (Exception e) {
                    // Any failure in download or copy ends as a null result, which saveResult
                    // reports as a failure.
                    e.printStackTrace();
                }
                return galleryCopy;
            }

            @Override
            protected File doInBackground(Void... params) {
                return downloadFile(params);
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
            }

            protected void saveResult(File resultFile) {
                try {
                    // ── Compose result message and invoke callback ──
                    final String msg;
                    // On success the callback fires before the message is built; on failure it
                    // fires after. In both cases it runs before the Toast.
                    if (resultFile != null) {
                        if (callback != null) {
                            callback.onResult(true, resultFile);
                        }
                        msg = context.getResources().getString(R.string.gsdk_webview_save_image_success);
                    } else {
                        msg = context.getResources().getString(R.string.gsdk_webview_save_image_fail);
                        if (callback != null) {
                            callback.onResult(false, resultFile);
                        }
                    }

                    // ── Show toast (unless caller suppressed it) ──
                    if (showToast) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute(File result) {
                saveResult(result);
            }
        };

        // A new task is created on every call, since an AsyncTask instance can be executed only
        // once.
        saveTask.execute(new Void[0]);
    }

    // ─── Legacy gallery copy (below Android 10) ───────────────────────────

    /**
     * Legacy path: copy the cached file into the public Pictures directory
     * under the app's own album folder, then notify the media scanner.
     */
    @NotNull
    private static File copyToGallery(File cacheFile,
                                      String targetName,
                                      Context context,
                                      String srcUrl) {

        // Writing here needs WRITE_EXTERNAL_STORAGE, which saveImage requests before this path
        // runs.
        File picturesRoot = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsoluteFile();

        String appName = AppInfoUtils.getAppName(context.getApplicationContext());
        File albumFolder = new File(picturesRoot, appName);
        // The mkdirs result is not checked; if it fails, the copy below fails inside ImageUtils.
        if (!albumFolder.exists()) {
            albumFolder.mkdirs();
        }

        // destFile is built independently of the copy, so it is returned even if the copy did not
        // produce the file.
        File destFile = new File(albumFolder, targetName);

        // Copy from cache → album folder via ImageUtils helper
        ImageUtils.copyFile(
                cacheFile.getPath(),
                albumFolder.getPath(),
                targetName);

        // Broadcast to trigger media scanner so gallery apps pick up the new file
        Uri scanUri = Uri.fromFile(new File(destFile.getPath()));
        // The scan broadcast makes gallery apps index the new file; without it the image may not
        // appear until the next media scan.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scanUri);
        context.sendBroadcast(scanIntent);

        return destFile;
    }
}
