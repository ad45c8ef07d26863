/*
 * Serves a local file to the uploader through the TTMediaDataReader callbacks. open lazily creates
 * a read-only RandomAccessFile and caches the file length, read seeks and copies ranges, getValue
 * reports the size, and close releases the handle. The handle and the cached size are shared
 * across calls, and the index argument is ignored, so one instance serves one file.
 */
package app.optional.mediaupload;

import com.ss.ttuploader.TTMediaDataReader;

import java.io.File;
import java.io.RandomAccessFile;

import timber.log.Timber;

public class FileMediaDataReader implements TTMediaDataReader
{

    public static final int STATUS_OK = 0;
    public static final int STATUS_OPENED = 1;
    public static final int STATUS_ERROR = -1;
    /**
     * STATUS_CLOSED has the same value, 0, as STATUS_OK.
     */
    public static final int STATUS_CLOSED = 0;
    private String filePath;
    private RandomAccessFile accessFile;
    private long fileSize;

    public FileMediaDataReader(String path){
        this.filePath = path;
    }

    @Override
    public int open(int index) {
        // A positive cached size means an earlier open succeeded, because fileSize is only set
        // after the file is opened, so the existing handle is reused.
        if (fileSize>0){
            return STATUS_OPENED;
        }
        File file = new File(this.filePath);
        if (!file.exists() || !file.isFile()) {
            return STATUS_ERROR;
        }
        try {
            accessFile = new RandomAccessFile(file, "r");
        } catch (Throwable e) {
            accessFile = null;
            return STATUS_ERROR;
        }
        fileSize = file.length();
        return STATUS_OPENED;
    }

    @Override
    public int read(int index, long offset, byte[] buffer, int size) {
        if (accessFile == null) {
            return -1;
        }
        // A read at or past the end reports 0 bytes: with a 100-byte file, offset 100 returns 0.
        if (offset >= fileSize) {
            return 0;
        }
        // This stays -1 if seek or read throws, so a failure reports -1. Otherwise it is the count
        // read, which RandomAccessFile also gives as -1 at end of stream.
        int len = -1;
        try {
            accessFile.seek(offset);
            len = accessFile.read(buffer, 0, size);
        } catch (Throwable e) {
            Timber.tag("MediaUpload").e(e.getLocalizedMessage());
        }
        return len;
    }

    @Override
    public long getValue(int index, int key) {
        // Lets getValue be called before open. If that open fails, the size stays 0.
        if (fileSize <= 0) {
            open(index);
        }
        // key 0 asks for the data size
        if (key == 0) {
            return fileSize;
        } else {
            return 0;
        }
    }

    @Override
    public int close(int index) {
        // Releases the file handle and clears the cached size.
        if (accessFile != null) {
            try {
                accessFile.close();
            } catch (Throwable e) {
                Timber.tag("MediaUpload").e(e.getLocalizedMessage());
            }
            accessFile = null;
        }
        // Clearing the size forces the next open to reopen the file.
        fileSize = 0;
        return STATUS_CLOSED;
    }
}
