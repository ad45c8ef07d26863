/*
 * Value object that describes a service by name, integer status, payload, settings and extras JSON
 * objects, and an enabled flag. Instances are built through the nested Builder. newBuilder returns
 * an empty builder, and each setter stores one field and returns the same builder so calls can be
 * chained. build then copies every field into a new ServiceInfo, and the class offers only getters
 * after that.
 */
package app.main;

import org.json.JSONObject;

public class ServiceInfo {

    private String serviceName;
    private int status;
    private JSONObject payload;
    private JSONObject settings;
    private JSONObject extras;
    private boolean enabled;

    public String getServiceName() {
        return serviceName;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public JSONObject getSettings() {
        return settings;
    }

    public int getStatus() {
        return status;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies field references, so the JSON objects are the same instances the builder held. Fields
     * that were never set arrive as null, 0 or false.
     */
    public ServiceInfo(Builder builder) {
        serviceName = builder.serviceName;
        status = builder.status;
        payload = builder.payload;
        settings = builder.settings;
        extras = builder.extras;
        enabled = builder.enabled;
    }

    public static final class Builder {

        private String serviceName;
        private int status;
        private JSONObject payload;
        private JSONObject settings;
        private JSONObject extras;
        private boolean enabled;

        /**
         * Private, so callers can only obtain a builder through ServiceInfo.newBuilder.
         */
        private Builder() {
            // Empty
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setPayload(JSONObject payload) {
            this.payload = payload;
            return this;
        }

        public Builder setSettings(JSONObject settings) {
            this.settings = settings;
            return this;
        }

        public Builder setExtras(JSONObject extras) {
            this.extras = extras;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Each call creates a new ServiceInfo, so one builder can produce several instances. For
         * example, call build, then setStatus(2), then build again.
         */
        public ServiceInfo build() {
            return new ServiceInfo(this);
        }
    }
}
