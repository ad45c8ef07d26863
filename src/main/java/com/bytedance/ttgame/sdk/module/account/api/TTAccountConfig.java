/*
 * Carries sign-in platform settings into ITTAccountService.init. Each field is set through the
 * nested Builder and read through a matching getter, and no value is checked. Unset strings and
 * the sort list stay null, and facebook_friend_permission stays false. The Builder fills one
 * instance that it creates up front, and build hands back that same instance rather than a copy.
 */
package com.bytedance.ttgame.sdk.module.account.api;

import java.util.List;

/** The account module's init config: the sign-in platforms' ids and keys and their order. */
public class TTAccountConfig {
    private String googleAppId;
    private String googleWebAppId;
    private String lineChannelId;
    private String googlePlatFormId;
    private String facebookPlatFormId;
    private String kakaoPlatFormId;
    private String vkPlatFormId;
    private String linePlatFormId;
    private boolean facebook_friend_permission;
    /**
     * Kept by reference, so later changes to the list passed to setSort show through getSort.
     */
    private List<String> sort;
    private String twitterPlatFormId;
    private String twitterKey;
    private String twitterSecret;

    public String getGoogleAppId() {
        return googleAppId;
    }

    public String getGoogleWebAppId() {
        return googleWebAppId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public String getGooglePlatFormId() {
        return googlePlatFormId;
    }

    public String getFacebookPlatFormId() {
        return facebookPlatFormId;
    }

    public String getKakaoPlatFormId() {
        return kakaoPlatFormId;
    }

    public String getVkPlatFormId() {
        return vkPlatFormId;
    }

    public String getLinePlatFormId() {
        return linePlatFormId;
    }

    public boolean isFacebook_friend_permission() {
        return facebook_friend_permission;
    }

    public List<String> getSort() {
        return sort;
    }

    public String getTwitterPlatFormId() {
        return twitterPlatFormId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    /**
     * Each Builder owns exactly one config, and its setters chain by returning this. Building
     * twice from one Builder yields the same object, so a setter called after build alters a
     * config that has already been handed out.
     */
    public static class Builder {
        /**
         * Created together with the Builder, so every setter writes straight into the object that
         * build returns.
         */
        private final TTAccountConfig config = new TTAccountConfig();

        public Builder setGoogleAppId(String googleAppId) {
            config.googleAppId = googleAppId;
            return this;
        }

        public Builder setGoogleWebAppId(String googleWebAppId) {
            config.googleWebAppId = googleWebAppId;
            return this;
        }

        public Builder setLineChannelId(String lineChannelId) {
            config.lineChannelId = lineChannelId;
            return this;
        }

        public Builder setGooglePlatFormId(String googlePlatFormId) {
            config.googlePlatFormId = googlePlatFormId;
            return this;
        }

        public Builder setFacebookPlatFormId(String facebookPlatFormId) {
            config.facebookPlatFormId = facebookPlatFormId;
            return this;
        }

        public Builder setKakaoPlatFormId(String kakaoPlatFormId) {
            config.kakaoPlatFormId = kakaoPlatFormId;
            return this;
        }

        public Builder setVkPlatFormId(String vkPlatFormId) {
            config.vkPlatFormId = vkPlatFormId;
            return this;
        }

        public Builder setLinePlatFormId(String linePlatFormId) {
            config.linePlatFormId = linePlatFormId;
            return this;
        }

        public Builder setFacebook_friend_permission(boolean facebook_friend_permission) {
            config.facebook_friend_permission = facebook_friend_permission;
            return this;
        }

        /**
         * Stores the caller's list itself, not a copy; passing null leaves sort null.
         */
        public Builder setSort(List<String> sort) {
            config.sort = sort;
            return this;
        }

        public Builder setTwitterPlatFormId(String twitterPlatFormId) {
            config.twitterPlatFormId = twitterPlatFormId;
            return this;
        }

        public Builder setTwitterKey(String twitterKey) {
            config.twitterKey = twitterKey;
            return this;
        }

        public Builder setTwitterSecret(String twitterSecret) {
            config.twitterSecret = twitterSecret;
            return this;
        }

        /**
         * Does no validation, so a missing id only surfaces later, where the matching getter is
         * read.
         */
        public TTAccountConfig build() {
            return config;
        }
    }
}
