/*
 * Holds the share SDK's collaborators, assembled through a builder. The fields are public and
 * mutable, and any that no setter fills stay null. The builder fills a single ShareConfig, and
 * build returns that same object, so setter calls made after build still change the returned
 * config.
 */
package app.main;

import platform.main.MonitorReporter;

/** What the share SDK is set up with: the app's side and the adapters it works through. */
public class ShareConfig {
    /**
     * Supplies the app id, the device id, extra config and the way the app opens a page.
     */
    public ShareAppDepend appConfig;
    public ShareDownloadApi downloadConfig;
    public ShareKeyApi keyConfig;
    public ShareNetworkApi networkConfig;
    public ShareImageApi imageConfig;
    public MonitorReporter defaultConfig;
    public SharePermissionApi permissionConfig;

    public static class ShareConfigBuilder {
        /**
         * There is one instance per builder; every setter writes to it directly.
         */
        private final ShareConfig config = new ShareConfig();

        public ShareConfigBuilder setAppConfig(ShareAppDepend appConfig) {
            config.appConfig = appConfig;
            return this;
        }

        public ShareConfigBuilder setDownloadConfig(ShareDownloadApi downloadConfig) {
            config.downloadConfig = downloadConfig;
            return this;
        }

        public ShareConfigBuilder setKeyConfig(ShareKeyApi keyConfig) {
            config.keyConfig = keyConfig;
            return this;
        }

        public ShareConfigBuilder setNetworkConfig(ShareNetworkApi networkConfig) {
            config.networkConfig = networkConfig;
            return this;
        }

        public ShareConfigBuilder setImageConfig(ShareImageApi imageConfig) {
            config.imageConfig = imageConfig;
            return this;
        }

        public ShareConfigBuilder setDefaultConfig(MonitorReporter defaultConfig) {
            config.defaultConfig = defaultConfig;
            return this;
        }

        public ShareConfigBuilder setPermissionConfig(SharePermissionApi permissionConfig) {
            config.permissionConfig = permissionConfig;
            return this;
        }

        /**
         * Does not copy or validate, so the fields that no setter filled are null.
         */
        public ShareConfig build() {
            return config;
        }
    }
}
