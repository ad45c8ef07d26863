/*
 * Shared constants for the voice package: the recording file-name pattern and suffix, an upload
 * endpoint, and a -1 sentinel that AudioPlayerImpl reports to playback listeners as its error
 * code.
 */
package app.optional.voice;

public class AudioConstants {

    public static final String FILE_NAME_FORMAT = "audio_%d.m4a";

    public static final String FILE_SUFFIX = ".m4a";

    /**
     * 上传文件URL
     */
    public static final String UPLOAD_URL = "https://upload.example/v1/upload/file/";

    public interface StatusCode {

        int INVALID_VALUE = -1;
    }

    public interface AudioListener {

    }


    public interface ErrorCode2 {

        int INVALID_VALUE = -1;
    }


    public interface FileListener {

    }

}
