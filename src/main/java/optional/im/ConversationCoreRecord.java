/*
 * A plain holder of a conversation's core fields as the server sends them, filled through its
 * setters and read back through its getters with no checks. ConversationCoreStore.save hands a
 * whole record to the matching ConversationEntity through setCoreInfo, replacing whatever record
 * that conversation held before.
 */
package optional.im;

import java.util.Map;

/**
 * The core info of a conversation as the server keeps it for everyone: name, description, icon,
 * notice, owner, ext, and the version the server gave it.
 */
public class ConversationCoreRecord {
    private String conversationId;
    /**
     * Kept exactly as set; nothing in this class compares or orders versions.
     */
    private long version;
    private String name;
    private String desc;
    private String icon;
    private String notice;
    private long owner;
    private String secOwner;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public String getSecOwner() {
        return secOwner;
    }

    public void setSecOwner(String secOwner) {
        this.secOwner = secOwner;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    /**
     * Keeps the map reference it is given, not a copy, so later changes the caller makes to that
     * map show through getExt.
     */
    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
