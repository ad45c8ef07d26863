/*
 * Lists the supported login platforms with fixed names. Each constant also holds a platform id and
 * an auth type set at runtime, and these are shared by all code because each enum constant is a
 * single instance.
 */
package pelnefen.toutiao;

public enum SocialPlatform {


    Facebook("facebook"),

    Google("google"),

    Twitter("twitter"),

    Line("line"),

    Tiktok("tiktok"),

    Kakao("kakaotalk"),

    Vk("vk"),

    SuccessionCode("quote"),

    ;

    private int authType;
    /**
     * Stays null until setPlatformId is called, as PlatformAuthManager.init does.
     */
    private String platformId;
    private String platformName;

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getPlatformId() {
        return this.platformId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setAuth(int authType) {
        this.authType = authType;
    }

    public int getAuth() {
        return authType;
    }

    SocialPlatform(String platformName) {
        this.platformName = platformName;
    }
}
