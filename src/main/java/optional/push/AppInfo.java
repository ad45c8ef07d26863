/*
 * Holds the app's id, name, device id, channel and version in plain fields, each set through its
 * own unchecked setter; unset strings stay null and versionCode stays 0.
 */
package optional.push;

/** The app's identity as the push library reports it. */
public class AppInfo {
    private String appId;
    private String appName;
    private String deviceId;
    private String channel;
    private int versionCode;
    private String versionName;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
