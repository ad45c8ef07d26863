// Stand-in for the Facebook SDK's start flags, read by nothing here (the sign-in service is not rebuilt).
package pelnefen.toutiao;

public class FacebookSdkConfig {
    public static boolean isAutoInit = true;
    public static boolean isEnableLogAppEvent = true;
}
