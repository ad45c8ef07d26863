package com.bytedance.ttgame.unity.optional.im.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The files of chosen images: their size, path, name, and copying them. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Width and height of the image at the path, without decoding its pixels; null when it isn't one. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so a large image takes no pixel memory. A file that is not an
        // image leaves the sizes at 0 or less.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /** The file path of a file or media Uri. */
    public static String getFilePathByUri(Context context, Uri uri) {
        // A file Uri already holds its path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // When the query fails or finds no row, the Uri's own path is returned, and for a content
        // Uri that need not be a file on disk. A row with a null DATA gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return uri.getPath();
        }
        return uri.getPath();
    }

    /** The display name of a content Uri, or the last part of its path. */
    public static String getFileName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // A row whose name is null falls back to the last path segment.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return uri.getLastPathSegment();
        }
        return uri.getLastPathSegment();
    }

    /**
     * This copies in 8 KB chunks until the end of the stream. It closes neither stream.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }
}
