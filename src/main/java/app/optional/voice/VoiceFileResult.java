/*
 * Carries the outcome of obtaining a voice file as a status code, a message and the file.
 * success() fixes code 0 and the message "success" around the given file, while failure() takes
 * any code and message and leaves the file null.
 */
package app.optional.voice;

import java.io.File;

public class VoiceFileResult {

    private static final int SUCCESS_CODE = 0;
    private int code;
    private String message;
    private File file;

    VoiceFileResult(int code, String message, File file) {
        this.code = code;
        this.message = message;
        this.file = file;
    }

    public static VoiceFileResult success(File file) {
        return new VoiceFileResult(SUCCESS_CODE, "success", file);
    }

    public static VoiceFileResult failure(int code, String message) {
        return new VoiceFileResult(code, message, null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public File getFile() {
        return file;
    }

    /**
     * Only the code decides success; the message is not consulted.
     */
    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

}
