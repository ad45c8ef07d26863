/*
 * Holds which attachment of a message failed to upload or get its URL, and the reason. None of it
 * changes after construction.
 */
package optional.im;

import com.bytedance.im.core.proto.MediaType;

/** An attachment's upload (or URL request) that failed, and why. */
public class UploadErrorEvent {
    private final String uuid;
    private final MediaType mediaType;
    /**
     * Counts from 0 within total: UploadTaskListener treats position + 1 >= total as the last
     * attachment, so position 2 of 3 is last.
     */
    private final int position;
    private final String reason;
    private final int total;

    public UploadErrorEvent(String uuid, MediaType mediaType, int position, String reason, int total) {
        this.uuid = uuid;
        this.mediaType = mediaType;
        this.position = position;
        this.reason = reason;
        this.total = total;
    }

    public String getUuid() {
        return uuid;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the same field as getPosition.
     */
    public int getIndex() {
        return position;
    }

    public String getReason() {
        return reason;
    }

    public int getTotal() {
        return total;
    }
}
