package app.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/** content:// URIs of the share SDK's files, through its file provider, for the channels' apps. */
public class FileProviderUtils {
    public static Uri getUriForPath(String path) {
        Context context = ShareManager.getInstance().getAppContext();
        // The path must lie under one of the provider's configured roots, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".share.fileprovider", new File(path));
    }

    /** Apps read content:// URIs from Android 7 on. */
    public static boolean supportsFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** The file's content:// URI, which the app of packageName may read. */
    public static String getFileUri(Context context, String packageName, String path) {
        Uri uri = getUriForPath(path);
        // This grants read access only, to that one package, and it lasts until revoked or until
        // the device restarts.
        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
