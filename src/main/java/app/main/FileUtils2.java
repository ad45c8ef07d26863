/*
 * File helpers: size formatting, extension-based type checks, opening a file in another app,
 * recursive delete and folder size. The type checks and openFile all rely on getFileExtension,
 * which lowercases the text after the last dot and returns "" for files not on disk. openFile
 * shares the file through a FileProvider authority built from the package name.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;

import java.io.File;
import java.util.Locale;

/**
 * 提供文件处理的类。
 */
public class FileUtils2 {

    private FileUtils2() {
    }

    /**
     * Returns null for a missing path or a directory; otherwise Formatter renders the byte length
     * as a human-readable size for the context's locale.
     */
    public static String formatFileSize(Context context, File file) {
        if (file.exists() && file.isFile()) {
            return Formatter.formatFileSize(context, file.length());
        }
        return null;
    }

    /**
     * 获取文件的扩展名。
     *
     * @param file 文件
     * @return 扩展名小写
     */
    public static String getFileExtension(File file) {
        // A missing file yields "" even if its name has an extension, so every extension check
        // below is false for files that do not exist.
        if (file != null && file.exists()) {
            String name = file.getName();
            // With no dot, lastIndexOf gives -1 and the whole name is returned: "README" gives
            // "readme", "a.tar.gz" gives "gz", ".gitignore" gives "gitignore".
            return name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.getDefault());
        } else {
            return "";
        }
    }

    private static final String MIME_ANY = "*/*";
    private static final String MIME_APK = "application/vnd.android.package-archive";
    private static final String MIME_VIDEO = "video/*";
    private static final String MIME_AUDIO = "audio/*";
    private static final String MIME_IMAGE = "image/*";
    private static final String MIME_TEXT = "text/plain";
    private static final String MIME_HTML = "text/html";
    private static final String MIME_DOC = "application/msword";
    private static final String MIME_XLS = "application/vnd.ms-excel";
    private static final String MIME_PPT = "application/vnd.ms-powerpoint";
    private static final String MIME_PDF = "application/pdf";
    private static final String MIME_RTF = "application/rtf";
    private static final String MIME_CHM = "application/x-chm";

    /**
     * 打开文件
     */
    public static void openFile(Context context, File file) {
        if (file != null && file.exists()) {
            String type;
            String extension = FileUtils2.getFileExtension(file);
            switch (extension) {
                case "doc":
                case "docx":
                    type = MIME_DOC;
                    break;
                case "xls":
                case "xlsx":
                    type = MIME_XLS;
                    break;
                case "ppt":
                case "pptx":
                    type = MIME_PPT;
                    break;
                case "pdf":
                    type = MIME_PDF;
                    break;

                case "rtf":
                    type = MIME_RTF;
                    break;
                case "chm":
                    type = MIME_CHM;
                    break;
                case "jpg":
                case "jpeg":
                case "gif":
                case "png":
                case "bmp":
                    type = MIME_IMAGE;
                    break;

                case "3gp":
                case "mp4":
                case "mpeg":
                case "mpg":
                    type = MIME_VIDEO;
                    break;

                case "mp3":
                case "m4a":
                case "ogg":
                case "wav":
                case "mid":
                case "xmf":
                    type = MIME_AUDIO;
                    break;
                case "apk":
                    type = MIME_APK;
                    break;
                case "txt":
                case "sh":
                    type = MIME_TEXT;
                    break;
                case "html":
                    type = MIME_HTML;
                    break;
                case "xml":
                case "rss":
                    type = "application/rss+xml";
                    break;

                case "js":
                    type = "application/javascript";
                    break;
                case "csv":
                    type = "text/csv";
                    break;
                case "json":
                    type = "application/json";
                    break;
                case "class":
                    type = "application/java-vm";
                    break;
                case "jar":
                    type = "application/java-archive";
                    break;
                // 所有压缩文件
                case "zip":
                    type = "application/zip";
                    break;
                case "gtar":
                    type = "application/x-gtar";
                    break;
                case "tar":
                    type = "application/x-tar";
                    break;
                case "7z":
                    type = "application/x-7z-compressed";
                    break;
                case "swf":
                    type = "application/x-7z-compressed";
                    break;
                case "css":
                    type = "text/css";
                    break;
                default:
                    type = MIME_ANY;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // getUriForFile needs a provider declared with authority <package>.debugfileprovider
            // whose paths cover this file; otherwise it throws IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".debugfileprovider", file);
            // The read grant lets the receiving app open the content URI without its own storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, type);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                // 无应用响应，则使用通用类型
                intent.setDataAndType(fileUri, MIME_ANY);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 判断文件是否是图片
     */
    public static boolean isImageFile(File file) {
        if (file == null) {
            return false;
        }
        String extension = getFileExtension(file);
        return "jpg".equals(extension)
               || "jpeg".equals(extension)
               || "png".equals(extension)
               || "bmp".equals(extension);
    }

    /**
     * 判断文件是否是视频
     */
    public static boolean isVideoFile(File file) {
        if (file == null) {
            return false;
        }
        String extension = getFileExtension(file);
        return "3gp".equals(extension)
               || "mp4".equals(extension)
               || "mkv".equals(extension)
               || "webm".equals(extension);
    }

    public static boolean isDbFile(File file) {
        if (file == null) {
            return false;
        }
        String extension = getFileExtension(file);
        return "db".equals(extension);
    }

    public static final String SHARED_PREFS_DIR = "shared_prefs";
    public static final String XML_EXT = ".xml";

    /**
     * Matches by location and name only, so the file need not exist, and because contains is used,
     * "a.xml.bak" inside shared_prefs also counts. A null file throws NullPointerException, unlike
     * the null-checked helpers.
     */
    public static boolean isSharedPrefsFile(File file) {
        File parent = file.getParentFile();
        return parent != null
               && parent.getName().equals(SHARED_PREFS_DIR)
               && file.getName().contains(XML_EXT);
    }

    public static final String TXT_EXT = "txt";
    public static final String JPG_EXT = "jpg";
    public static final String DB_EXT = "db";

    public static boolean isTxtFile(File file) {
        if (file == null) {
            return false;
        }
        String extension = getFileExtension(file);
        return TXT_EXT.equals(extension);
    }

    /**
     * 递归删除文件夹。
     *
     * @param dir 文件夹
     */
    public static void deleteRecursive(File dir) {
        // Deletion is depth-first: children go before their directory, because File.delete fails
        // on a non-empty directory. Delete results are ignored, so a partly removed tree can
        // remain.
        if (!dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            final File[] files = dir.listFiles();
            // listFiles returns null on an I/O error or denied access; the directory delete is
            // then still attempted.
            if (files != null) {
                for (File file : files) {
                    deleteRecursive(file);
                }
            }
            dir.delete();
        } else {
            dir.delete();
        }
    }

    /**
     * Adds up file lengths recursively, and a non-directory or unreadable folder counts as 0.
     * Example: a folder holding a 100-byte file and a subfolder with a 50-byte file gives 150.
     */
    public static long getFolderSize(File folder) {
        long foldersize = 0;
        File[] filelist = folder.listFiles();
        if (filelist == null) {
            return 0;
        }
        for (File file : filelist) {
            if (file.isDirectory()) {
                foldersize += getFolderSize(file);
            } else {
                foldersize += file.length();
            }
        }
        return foldersize;
    }
}
