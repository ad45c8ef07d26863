// Stand-in for the maker's verify (captcha) SDK's config, which is not rebuilt: it keeps what the
// helper sets (see SdkManager).
package pelnefen.toutiao;

import android.content.Context;

/**
 * Every Builder setter ignores its argument and returns the same builder, so build gives a new
 * config holding only a challenge code, -1 until set.
 */
public class AppConfig {
    public enum RegionType {
        REGION_CHINA, REGION_SINGAPOER, REGION_USA_EAST
    }

    private int challengeCode = -1;

    public void setChallengeCode(int challengeCode) {
        this.challengeCode = challengeCode;
    }

    public int getChallengeCode() {
        return challengeCode;
    }

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder appVersion(String appVersion) {
            return this;
        }

        public Builder language(String language) {
            return this;
        }

        public Builder channel(String channel) {
            return this;
        }

        public Builder deviceId(String deviceId) {
            return this;
        }

        public Builder installId(String installId) {
            return this;
        }

        public Builder regionType(RegionType regionType) {
            return this;
        }

        public AppConfig build(Context context) {
            return new AppConfig();
        }
    }
}
