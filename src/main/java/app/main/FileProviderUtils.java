package app.main;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/** content:// URIs of the share SDK's files, through its file provider, for the channels' apps. */
public class FileProviderUtils {
    public static Uri getUriForPath(String path) {
        Context context = ShareManager.getInstance().getAppContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".share.fileprovider", new File(path));
    }
}
