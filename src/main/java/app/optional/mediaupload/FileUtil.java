/*
 * Helpers for inspecting local media files. getImageExtension guesses an image type from the first
 * bytes: readFileHeader reads them, toHex turns them into an uppercase hex string, and that string
 * is matched against the headerToExtension prefix table. The other helpers give a file's size in
 * whole kilobytes, test whether a path exists, measure image proportions from decoded bounds only,
 * and look up a MIME type for a Uri.
 */
package app.optional.mediaupload;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Set;

public class FileUtil {

    /**
     * Keys are lowercase hex prefixes. Several bmp keys share the prefix "424d", so any of them
     * yields the same extension.
     */
    private static HashMap<String, String> headerToExtension = new HashMap<>();

    static {
        headerToExtension.put("ffd8ffe000104a464946", "jpg");//jpeg
        headerToExtension.put("89504e470d0a1a0a0000", "png");//png
        headerToExtension.put("52494646", "webp");//webp
        headerToExtension.put("49492a00227105008037", "tif");//tif
        headerToExtension.put("424d228c010000000000", "bmp");
        headerToExtension.put("424d8240090000000000", "bmp");
        headerToExtension.put("424d8e1b030000000000", "bmp");
        headerToExtension.put("424d", "bmp");//bmp
    }

    /**
     * 根据文件路径获取文件后缀名
     */
    public static String getImageExtension(String filePath) {
        String type = "";
        String fileHead = readFileHeader(filePath);
        if (TextUtils.isEmpty(fileHead)) {
            return "";
        }
        Set<String> keySet = headerToExtension.keySet();
        // HashMap iteration order is unspecified, so when more than one key matches, the first one
        // reached wins.
        for (String key : keySet) {
            // A match happens when either string is a prefix of the other, ignoring case, because
            // the header is only 6 hex characters while the keys vary in length. For example,
            // header "524946" is a prefix of key "52494646", which gives "webp".
            if (key.toLowerCase().startsWith(fileHead.toLowerCase())||
                    fileHead.toLowerCase().startsWith(key.toLowerCase())) {
                type = headerToExtension.get(key);
                break;
            }
        }
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        return type;
    }

    /**
     * 根据文件路径获取文件头信息
     */
    public static String readFileHeader(String filePath) {
        FileInputStream is = null;
        String value = "";
        try {
            is = new FileInputStream(filePath);
            // Only three bytes are read, which gives six hex characters. If the file is shorter,
            // the unfilled bytes stay zero. Any exception, such as a missing file, leaves the
            // empty result.
            byte[] b = new byte[3];
            is.read(b, 0, b.length);
            value = toHex(b);
        } catch (Exception e) {

        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return value;
    }

    private static String toHex(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder();
        if (data == null || data.length <= 0) {
            return null;
        }
        int length = data.length;
        for (int i = 0; i < length; i++) {
            // Masking gives an unsigned value from 0 to 255, and single-digit results are
            // zero-padded, so byte 0x0A becomes "0a" and then "0A" after upper-casing.
            int v = data[i] & 0xFF;
            String hexString = Integer.toHexString(v);
            if (hexString.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hexString);
        }
        return stringBuilder.toString().toUpperCase();
    }

    /**
     * 获取文件大小
     */
    public static long getFileSizeKb(File file) throws IOException {
        FileInputStream fis;
        fis = new FileInputStream(file);

        FileChannel fc = fis.getChannel();
        long fileSize = fc.size();

        // Integer division truncates, so 2047 bytes gives 1.
        fileSize = fileSize / 1024;
        return fileSize;

    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String fileUri) {
        try {
            if (!new File(fileUri).exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 计算图像长边与短边的比值
     */
    public static double getAspectRatio(String FilePath) {
        // Create an Options object to configure the image decoding
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are decoded; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        // Decode the image file to get the dimensions
        BitmapFactory.decodeFile(FilePath, options);
        // Calculate the ratio of the longer side to the shorter side
        int height = options.outHeight;
        int width = options.outWidth;

        // A zero dimension is reported as the largest double instead of dividing by zero.
        if (height == 0 || width == 0) {
            return Double.MAX_VALUE;
        }
        if (height >= width) {
            // Dividing the longer side by the shorter always gives at least 1.0. For example, 1200
            // high by 300 wide gives 4.0.
            return (height * 1.0) / width;
        } else {
            return (width * 1.0) / height;
        }
    }

    public static String getMimeType(Context context, Uri uri) {
        String mimeType = "image/*";
        if (uri == null) {
            return mimeType;
        }
        // content Uris ask the ContentResolver. Any other scheme guesses the type from the
        // extension in the Uri text. Either lookup may yield null.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }
}
