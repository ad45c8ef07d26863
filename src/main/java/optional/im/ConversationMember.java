/*
 * A plain bean for one member, with a getter and setter per field and no checks.
 * BlockListParser.parseParticipants builds these lists for ConversationDeleter and
 * ConversationQuery, which hand them to ConversationManager.updateMembers.
 */
package optional.im;

/**
 * A member of a conversation: who, the role (0 member, 1 owner, 2 admin), the alias in the
 * conversation and the member's place in the member list.
 */
public class ConversationMember {
    private String conversationId;
    private int conversationType;
    /**
     * The numeric id; secUid is held beside it and set separately, and nothing here ties the two
     * together.
     */
    private long uid;
    private String secUid;
    /**
     * Stored as given; nothing here limits it to the three roles named above.
     */
    private int role;
    private String alias;
    /**
     * Held as given; this class does not sort by it.
     */
    private long sortOrder;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSecUid() {
        return secUid;
    }

    public void setSecUid(String secUid) {
        this.secUid = secUid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }
}
