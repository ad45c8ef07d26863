package app.main;

import java.util.List;

/** A recognised share token: what it shares (its type, title and pictures), who shared it, and the button's text. */
public class TokenInfo {
    private int tokenType;
    private String title;
    private String buttonText;
    /**
     * Stored apart from picList and not derived from its size.
     */
    private int picCount;
    private List<Image> picList;
    /**
     * There are no setters; every field is filled from outside this class and may be null.
     */
    private UserInfo userInfo;

    public int getTokenType() {
        return tokenType;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getPicCount() {
        return picCount;
    }

    public List<Image> getPicList() {
        return picList;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class UserInfo {
        private String name;

        public String getName() {
            return name;
        }
    }
}
