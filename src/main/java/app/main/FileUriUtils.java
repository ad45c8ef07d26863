package app.main;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** The URI a channel's app reads a local file by: the file provider's, else the file's own. */
public class FileUriUtils {
    public static Uri getFileUri(Context context, String path, boolean useFileProvider) {
        return useFileProvider ? FileProviderUtils.getUriForPath(path) : Uri.fromFile(new File(path));
    }
}
