package com.bytedance.ttgame.module.push.api;

/**
 * The push section of the SDK config (appConfig.pushConfig): the notification channel, the app's
 * push identity and the red badge's strategy. Empty values fall back to the library's defaults.
 */
public class PushConfig {
    public String channelId;
    public String channelName;
    public String appName;
    /**
     * Unset numbers and flags keep Java's defaults (0, false). Only redStrategy and appOverseaHost
     * default to "" instead of null.
     */
    public int pushAid;
    public String appLogChannel;
    public boolean redBadgeShow;
    public int redMaxShowTime;
    public String redStrategy = "";
    public String appOverseaHost = "";
}
