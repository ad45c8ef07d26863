package platform.main;

import android.content.Context;
import android.net.Uri;

import app.main.FileUriUtils;

/** The URI a channel's app reads a local image by: the file provider's, or the file's own when asked. */
public class ImageUriUtils {
    public static Uri getImageUri(Context context, String path, boolean useFileUri) {
        // useFileUri is passed on negated, so true asks FileUriUtils with false.
        return FileUriUtils.getFileUri(context, path, !useFileUri);
    }
}
