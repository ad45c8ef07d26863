/*
 * Deletes a list of named files or directory trees by handing each name to
 * FileUtils2.deleteRecursive; a null name array does nothing.
 */
package app.main;

import android.content.Context;

import java.io.File;

public class AppLogStatsCleaner {

    private AppLogStatsCleaner() {
    }

    public static void deleteAll(Context context, String... fileNames) {
        if (fileNames == null) {
            return;
        }
        // Each name is used as a File path, so a relative name resolves against the process
        // working directory.
        for (String fileName : fileNames) {
            deleteFile(fileName);
        }
    }

    public static void deleteFile(String fileName) {
        FileUtils2.deleteRecursive(new File(fileName));
    }
}
