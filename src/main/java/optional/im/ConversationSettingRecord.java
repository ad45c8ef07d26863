/*
 * Holds one conversation's per-user settings as a plain mutable bean. It has flags for mute,
 * stick-on-top and favourite, an ext string map and a version number, each read and written
 * through its own getter and setter with no checks.
 */
package optional.im;

import java.util.Map;

/**
 * The caller's own settings of a conversation: mute, stick on top, favourite, ext, and the version
 * the server gave them.
 */
public class ConversationSettingRecord {
    private String conversationId;
    /**
     * Stays 0 until setVersion is called; nothing here compares or orders versions.
     */
    private long version;
    private boolean mute;
    private boolean stickTop;
    private boolean favor;
    /**
     * Stays null until setExt is called; the map passed in is stored as given.
     */
    private Map<String, String> ext;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isStickTop() {
        return stickTop;
    }

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop;
    }

    public boolean isFavor() {
        return favor;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
