package app.optional.voice;

/**
 * Outcome of uploading a voice. Code 0 means success, with the voice id the server gave;
 * failures carry no voice id.
 */
public class UploadResult {

    private static final int SUCCESS_CODE = 0;
    private int code;
    private String message;
    private String voiceId;

    UploadResult(int code, String message, String voiceId) {
        this.code = code;
        this.message = message;
        this.voiceId = voiceId;
    }

    public static UploadResult success(String voiceId) {
        return new UploadResult(SUCCESS_CODE, "success", voiceId);
    }

    public static UploadResult failure(int code, String message) {
        return new UploadResult(code, message, null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }
}
