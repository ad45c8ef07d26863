/*
 * Holds one description of the app and its process as a mutable bean: ids, channel, app version,
 * OS version and API level, process name and session id. Each setter stores its argument as given,
 * with no checks, and returns the same instance so calls can chain. Each getter returns the stored
 * value unchanged.
 */
package app.main;

import android.support.annotation.NonNull;

@SuppressWarnings("unused")
class AppInfo2 {
    /**
     * The constructor leaves this null, so setAid must run before getAid can return the non-null
     * value the annotation promises; setChannel and getChannel follow the same order.
     */
    @NonNull
    private String aid;
    @NonNull
    private String mChannel;

    private String mVersionName;
    private int mVersionCode;
    private String osVersion;
    private int osApiLevel;

    private String processName;
    private String sessionId;

    /**
     * Assigns nothing: strings stay null and both ints stay 0 until their setters run.
     */
    public AppInfo2() {
    }

    /**
     * Returns this so setters chain, e.g. new
     * AppInfo2().setAid(a).setChannel(c).setVersionCode(3).
     */
    public AppInfo2 setAid(@NonNull String aid) {
        this.aid = aid;
        return this;
    }

    public AppInfo2 setChannel(String channel) {
        this.mChannel = channel;
        return this;
    }

    public AppInfo2 setVersionName(String versionName) {
        this.mVersionName = versionName;
        return this;
    }

    public AppInfo2 setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
        return this;
    }

    public AppInfo2 setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public AppInfo2 setOsApiLevel(int apiLevel) {
        this.osApiLevel = apiLevel;
        return this;
    }

    public AppInfo2 setProcessName(String processName) {
        this.processName = processName;
        return this;
    }

    public AppInfo2 setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    @NonNull
    public String getAid() {
        return aid;
    }

    @NonNull
    public String getChannel() {
        return mChannel;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getOsApiLevel() {
        return osApiLevel;
    }

    public String getProcessName() {
        return processName;
    }
}
