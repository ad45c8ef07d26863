package optional.im;

/** A user's profile from the IM server: nickname, avatar, and the basic and detail ext info (JSON text). */
public class UserInfoResponse2 {
    private final String nickname;
    private final String avatarUrl;
    private final String basicExtInfo;
    private final String detailExtInfo;

    /**
     * Values are kept as given, with no null check; the basic and detail ext info stay as JSON
     * text and are not parsed here.
     */
    public UserInfoResponse2(String nickname, String avatarUrl, String basicExtInfo, String detailExtInfo) {
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.basicExtInfo = basicExtInfo;
        this.detailExtInfo = detailExtInfo;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBasicExtInfo() {
        return basicExtInfo;
    }

    public String getDetailExtInfo() {
        return detailExtInfo;
    }
}
