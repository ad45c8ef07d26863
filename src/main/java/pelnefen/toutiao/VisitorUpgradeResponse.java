package pelnefen.toutiao;

/** Whether the passport still counts the device's account as a visitor. */
public class VisitorUpgradeResponse {
    public boolean success;
    /**
     * Meaningful only when success is true; errorMsg explains a failure.
     */
    public boolean isVisitor;
    public String errorMsg;
}
