package pelnefen.toutiao;

/** One platform account bound to the passport user. */
public class BindAccountInfo {
    public String mName;
    public String mNickname;
    public String mPlatformUid;
}
