package pelnefen.toutiao;

import java.util.List;

/** Platform ids, sign-in keys and order of the login platforms, and the multi-bind switch. */
public class LoginConfig {
    /**
     * Every field stays null or false until it is assigned.
     */
    public String sGoogleAppId;
    public String sGoogleWebAppId;
    public String sLineChannelId;
    public String facebookPlatFormId;
    public String linePlatFormId;
    public String googlePlatFormId;
    public String twitterPlatFormId;
    public String sTwitterKey;
    public String sTwitterSecret;
    /**
     * This is the order of the login platforms; it is null until set.
     */
    public List<String> sort;
    public String kakaoTalkPlatFormId;
    public String vkPlatFormId;
    public boolean facebook_friend_permission;
    public boolean multiBindStatus;
}
