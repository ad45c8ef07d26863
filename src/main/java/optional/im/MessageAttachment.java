/*
 * Holds one file attached to a message: the uuid of the message it belongs to, its position, its
 * types, local path, remote URL, hash, length, status and upload progress, plus an ext string map.
 * The uri, vid and cover uri are stored in ext under the three EXT keys. The getters and setters
 * pass fields straight through. The ext helpers first create the map if setExt left it null, so
 * any of them can be called first.
 */
package optional.im;

import java.util.HashMap;
import java.util.Map;

/**
 * A file of a message (image, video, audio or file): where it lies on the device, where it went,
 * its upload progress and status, and the ext that the media requests read (the uploaded uri, vid
 * and cover uri stand there).
 */
public class MessageAttachment {
    /**
     * Keys in ext that setUri, setVid and setCoverUri write under; updateExt overwrites them when
     * the incoming map holds the same key.
     */
    public static final String EXT_URI = "s:file_ext_key_uri";
    public static final String EXT_VID = "s:file_ext_key_vid";
    public static final String EXT_COVER_URI = "s:file_ext_key_video_cover_uri";

    private String msgUuid;
    private int index;
    private String type;
    private String displayType;
    private String mimeType;
    private String localPath;
    private String remoteUrl;
    private String hash;
    private long length;
    private int status;
    private int uploadProgress;
    /**
     * Starts empty, but setExt can replace it with any map, null included. getExt and setExt hand
     * over the reference itself, so the caller and this attachment share one map.
     */
    private Map<String, String> ext = new HashMap<>();

    public String getMsgUuid() {
        return msgUuid;
    }

    public void setMsgUuid(String msgUuid) {
        this.msgUuid = msgUuid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    /** Adds the URLs the server gave beside the main one to the attachment's ext. */
    public void updateExt(Map<String, String> values) {
        // A null map is a no-op, and an empty one adds nothing.
        if (values == null) {
            return;
        }
        if (ext == null) {
            ext = new java.util.HashMap<>();
        }
        // putAll lets incoming values win on equal keys; for example, an existing EXT_URI entry is
        // replaced if values carries EXT_URI.
        ext.putAll(values);
    }

    public void setUri(String uri) {
        // Same lazy creation as in updateExt; a null uri is stored as a null value under EXT_URI,
        // which HashMap permits.
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put(EXT_URI, uri);
    }

    public void setVid(String vid) {
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put(EXT_VID, vid);
    }

    public void setCoverUri(String coverUri) {
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put(EXT_COVER_URI, coverUri);
    }
}
