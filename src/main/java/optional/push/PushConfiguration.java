/*
 * Carries the push library's setup from the app to PushCore: the Builder fills one instance
 * through chained setters, and build hands that instance out. PushCore.init reads debug, host and
 * processName, and onPushReceived reads eventSender and pushReceiveHandler.
 */
package optional.push;

import android.app.Application;

/** How the push library is set up: the app, its identity, the host and the app's handlers. */
public class PushConfiguration {
    /**
     * Only application and appInfo are fixed at construction. The other fields stay false or null
     * until a setter is called.
     */
    final Application application;
    final AppInfo appInfo;
    /**
     * The fields are package-private, so code in this package, such as PushCore, reads them
     * directly.
     */
    boolean debug;
    boolean oversea;
    String processName;
    OnPushClickListener pushClickListener;
    EventSender eventSender;
    OnPushReceiveHandler pushReceiveHandler;
    String host;
    PushExtensionImpl extension;
    DefaultPushContextHandler contextHandler;

    private PushConfiguration(Application application, AppInfo appInfo) {
        this.application = application;
        this.appInfo = appInfo;
    }

    public static class Builder {
        /**
         * The one instance this builder writes to. The setters return the builder for chaining.
         */
        private final PushConfiguration configuration;

        public Builder(Application application, AppInfo appInfo) {
            configuration = new PushConfiguration(application, appInfo);
        }

        public Builder setDebug(boolean debug) {
            configuration.debug = debug;
            return this;
        }

        public Builder setOversea(boolean oversea) {
            configuration.oversea = oversea;
            return this;
        }

        public Builder setProcessName(String processName) {
            configuration.processName = processName;
            return this;
        }

        public Builder setPushClickListener(OnPushClickListener listener) {
            configuration.pushClickListener = listener;
            return this;
        }

        public Builder setEventSender(EventSender sender) {
            configuration.eventSender = sender;
            return this;
        }

        public Builder setPushReceiveHandler(OnPushReceiveHandler handler) {
            configuration.pushReceiveHandler = handler;
            return this;
        }

        public Builder setHost(String host) {
            configuration.host = host;
            return this;
        }

        public Builder setExtension(PushExtensionImpl extension) {
            configuration.extension = extension;
            return this;
        }

        public Builder setContextHandler(DefaultPushContextHandler handler) {
            configuration.contextHandler = handler;
            return this;
        }

        public PushConfiguration build() {
            // Returns the same object each time, not a copy, so setters called after build still
            // change the configuration already handed out.
            return configuration;
        }
    }
}
