/*
 * Builds record and download paths under a root path given by the caller, names voice clips with a
 * random UUID, and does file chores: copy, move, rename, recursive delete, Base64 read and write,
 * and writing a stream to a file. The path helpers only join strings, so a root that ends with a
 * separator gives a doubled separator in the result. copyFile and moveFile both go through
 * transferFile. That method, like writeStreamToFile, first clears the destination and creates its
 * parent, then hands off to writeStream, which closes both streams on every path. I/O failures
 * come back as false or an empty string rather than as exceptions.
 */
package app.optional.voice;

import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import timber.log.Timber;

public class AudioFiles {
    private static final String TAG = "at";
    private static final String RECORD_DIR = "/audio/record/";
    private static final String DOWNLOAD_DIR = "/audio/download/";
    private static final String WAV_EXT = ".wav";

    /**
     * Construction throws, even when reached by reflection; the class offers only static methods.
     */
    private AudioFiles() {
        throw new IllegalArgumentException("you can't instantiate me");
    }

    public static String recordDirOf(String rootPath) {
        return rootPath + RECORD_DIR;
    }

    /**
     * A failed mkdirs returns false without throwing, so the returned absolute path may name a
     * directory that does not exist.
     */
    public static String ensureRecordDir(String rootPath) {
        String recordDir = recordDirOf(rootPath);
        File dir = new File(recordDir);
        if (!dir.exists()) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                Timber.tag(TAG).e(e.toString());
            }
        }

        return dir.getAbsolutePath();
    }

    public static String downloadDirOf(String rootPath) {
        return rootPath + DOWNLOAD_DIR;
    }

    public static File downloadFileOf(String rootPath, String vid) {
        String filePath = rootPath + DOWNLOAD_DIR + vid + WAV_EXT;
        return new File(filePath);
    }

    /**
     * The result is voice_ followed by the 36-character UUID text; toWavName or the File helpers
     * then append .wav.
     */
    public static String newVoiceId() {
        return "voice_" + UUID.randomUUID().toString();
    }

    public static String toWavName(String vid) {
        return vid + WAV_EXT;
    }

    /**
     * Uses the same layout as recordDirOf plus the id and extension: root /x with vid voice_a
     * gives /x/audio/record/voice_a.wav.
     */
    public static File recordFileOf(String rootPath, String vid) {
        String filePath = rootPath + RECORD_DIR + vid + WAV_EXT;
        return new File(filePath);
    }

    /**
     * Returns true only when dir ends up an existing directory. An existing plain file of that
     * name gives false, and so does a null parent, as for a bare file name.
     */
    public static boolean ensureDir(final File dir) {
        if (dir != null) {
            if (dir.exists()) {
                return dir.isDirectory();
            } else {
                return dir.mkdirs();
            }
        } else {
            return false;
        }
    }

    public static boolean copyFile(final File sourceFile, final File destFile) {
        return transferFile(sourceFile, destFile, false);
    }

    public static boolean moveFile(final File sourceFile, final File destFile) {
        return transferFile(sourceFile, destFile, true);
    }

    /**
     * Reads the whole file into memory in 8192-byte chunks before encoding; Base64.DEFAULT wraps
     * the output into lines. Any IOException, including a missing file, returns an empty string,
     * the same result an empty file gives.
     */
    public static String readFileAsBase64(final File file) {
        ByteArrayOutputStream bos = null;
        FileInputStream is = null;
        byte[] buffer;
        try {
            bos = new ByteArrayOutputStream();
            is = new FileInputStream(file);
            buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer, 0, 8192)) != -1) {
                bos.write(buffer, 0, read);
            }
            buffer = bos.toByteArray();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (final IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(is);
            closeQuietly(bos);
        }
    }

    public static boolean writeBase64ToFile(String base64, File file) {
        FileOutputStream os = null;
        byte[] result = null;
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the second catch
            // turns into false.
            result = Base64.decode(base64, Base64.DEFAULT);
            // the result is not checked; opening the stream fails if the directory is missing
            ensureDir(file.getParentFile());
            os = new FileOutputStream(file);
            os.write(result);
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(os);
        }
    }

    public static boolean writeStreamToFile(final InputStream in, final File destFile) {
        // The old destination is deleted before writing, so if the write fails the file is missing
        // or partial rather than holding its old contents.
        if (destFile.exists()) {
            if (!destFile.delete()) {
                return false;
            }
        }
        if (!ensureDir(destFile.getParentFile())) {
            return false;
        }
        return writeStream(destFile, in);
    }

    public static boolean renameFile(final File file, final String newName) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            return false;
        }
        // newName is treated as a bare name in the same parent. An existing target is never
        // overwritten, and a null newName throws NullPointerException here.
        if (newName.equals(file.getName())) {
            return true;
        }
        File newFile = new File(file.getParent() + File.separator + newName);
        return !newFile.exists() && file.renameTo(newFile);
    }

    private static boolean transferFile(final File sourceFile, final File destFile, boolean delSource) {

        if (sourceFile == null || destFile == null) {
            return false;
        }

        // Identical paths are refused before the destination is deleted, since that delete would
        // otherwise remove the source as well.
        if (sourceFile.equals(destFile)) {
            return false;
        }

        if (!sourceFile.exists() || !sourceFile.isFile()) {
            return false;
        }

        if (destFile.exists()) {
            if (!destFile.delete()) {
                return false;
            }
        }
        if (!ensureDir(destFile.getParentFile())) {
            return false;
        }

        try {
            // writeStream takes the new FileInputStream and closes it, so this method does not
            // close it.
            if (writeStream(destFile, new FileInputStream(sourceFile))) {
                if (delSource) {
                    // For a move the copy is already complete; if deleting the source fails, the
                    // result is false even though the destination holds the data.
                    if (!deleteFileIfExists(sourceFile)) {
                        return false;
                    }
                }
                return true;
            }
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Deletes children depth first and stops at the first failure, leaving later entries and the
     * directory in place. A missing directory counts as success and a plain file as failure.
     */
    public static boolean deleteRecursively(final File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error; delete is still tried and fails if the directory
        // is not empty.
        if (files == null || files.length == 0) {
            return dir.delete();
        }

        for (File f : files) {
            if (f.isFile()) {
                if (!f.delete()) {
                    return false;
                }
            } else if (f.isDirectory()) {
                if (!deleteRecursively(f)) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Returns true when the file is absent or was deleted; null or a directory gives false.
     */
    public static boolean deleteFileIfExists(final File file) {
        if (file != null) {
            if (!file.exists()) {
                return true;
            }
            if (file.isFile()) {
                return file.delete();
            }
        }
        return false;
    }

    public static long lastModifiedOf(final File file) {
        if (file == null) {
            // -1 marks a null file; File.lastModified itself gives 0 for a missing file.
            return -1L;
        }
        return file.lastModified();
    }

    private static boolean writeStream(final File destFile, final InputStream in) {

        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer, 0, 8192)) != -1) {
                out.write(buffer, 0, read);
            }
            // Reaching here means all bytes were written to the buffer; flushing here lets a
            // write failure be returned as false rather than only printed at close.
            out.flush();
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            // The caller's input stream is closed here too, so callers must not reuse it after the
            // call.
            closeQuietly(in);
            closeQuietly(out);
        }
        return false;
    }

    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

}
