/*
 * Describes one attachment's upload. The identity fields are fixed at construction, while
 * progress, the uploaded uri, vid and cover uri are set as the upload proceeds. The URL result,
 * once set, feeds getRemoteUrl and getExt.
 */
package optional.im;

import com.bytedance.im.core.proto.MediaType;

import java.util.HashMap;
import java.util.Map;

/** One attachment's upload: its task, message, position among the message's attachments, progress and result. */
public class UploadEvent {
    private final int taskId;
    private final MediaType mediaType;
    private final String uuid;
    private final int position;
    private final int total;
    /**
     * Stays 0 until setProgress is called; nothing here bounds its range.
     */
    private int progress;
    private String uri;
    private String vid;
    private String coverUri;
    /**
     * Null until setResult is called. Until then getRemoteUrl returns null and getExt returns an
     * empty map.
     */
    private GetMediaUrlsResult result;

    public UploadEvent(int taskId, MediaType mediaType, String uuid, int position, int total) {
        this.taskId = taskId;
        this.mediaType = mediaType;
        this.uuid = uuid;
        this.position = position;
        this.total = total;
    }

    public int getTaskId() {
        return taskId;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getUuid() {
        return uuid;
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

    public int getTotal() {
        return total;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stored as given, with no check against earlier values.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public void setResult(GetMediaUrlsResult result) {
        this.result = result;
    }

    public String getRemoteUrl() {
        return result == null ? null : result.getUrl();
    }

    /** The URLs beside the main one, under the attachment's ext keys. */
    public Map<String, String> getExt() {
        // Builds a new map on each call, so changes to it do not reach this event. Only non-null
        // URLs get a key: a result with only a thumb URL gives one entry.
        Map<String, String> ext = new HashMap<>();
        if (result != null) {
            if (result.getPreviewUrl() != null) {
                ext.put("s:file_ext_key_preview_url", result.getPreviewUrl());
            }
            if (result.getThumbUrl() != null) {
                ext.put("s:file_ext_key_thumb_url", result.getThumbUrl());
            }
            if (result.getCoverUrl() != null) {
                ext.put("s:file_ext_key_video_cover_url", result.getCoverUrl());
            }
        }
        return ext;
    }
}
