/*
 * Mutable bean that records whether an audit is under way, its AuditInfo and a last update time,
 * each set and read through plain accessors.
 */
package pelnefen.toutiao;

public class AuditStatus {
    private boolean auditing;
    private AuditInfo auditInfo;
    /**
     * This is a boxed Long, so it stays null until set, while auditing defaults to false.
     */
    private Long lastUpdateTime;

    public boolean isAuditing() {
        return auditing;
    }

    public void setAuditing(boolean auditing) {
        this.auditing = auditing;
    }

    public AuditInfo getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(AuditInfo auditInfo) {
        this.auditInfo = auditInfo;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
