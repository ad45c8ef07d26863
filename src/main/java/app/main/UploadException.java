/*
 * Checked exception for upload failures; each of the four constructors passes its message and
 * cause straight to Exception.
 */
package app.main;

public class UploadException extends Exception {

    public UploadException() {
        super();
    }

    public UploadException(String message) {
        super(message);
    }

    public UploadException(String message, Throwable cause) {
        super(message, cause);
    }

    public UploadException(Throwable cause) {
        super(cause);
    }

}
