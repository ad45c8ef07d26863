/*
 * getImageType matches the first four bytes against the JPEG, PNG and GIF signatures; copyFile
 * streams a file into a named file in a folder. Read and write failures come back as UNKNOWN or
 * false.
 */
package app.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Image file helpers: the type from a file's first bytes, and a copy into a folder. */
public class ImageUtils {
    public enum ImageType { JPG, PNG, GIF, UNKNOWN }

    public static ImageType getImageType(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // Fewer than four bytes read gives UNKNOWN, even when the two JPEG bytes are there.
            if (in.read(head) < 4) {
                return ImageType.UNKNOWN;
            }
        } catch (IOException | NullPointerException e) {
            // A null path throws NullPointerException from FileInputStream, also mapped to
            // UNKNOWN.
            return ImageType.UNKNOWN;
        }
        if ((head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
            return ImageType.JPG;
        }
        if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageType.PNG;
        }
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return ImageType.GIF;
        }
        return ImageType.UNKNOWN;
    }

    public static boolean copyFile(String srcPath, String destDir, String name) {
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(new File(destDir, name))) {
            byte[] buf = new byte[8192];
            // Copies 8 KB at a time until end of stream; a missing destination folder fails the
            // open and returns false.
            for (int len; (len = in.read(buf)) != -1; ) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
