package com.bytedance.ttgame.core.im;

/**
 * The IM section of the SDK config (appConfig.imConfig): the IM app, its hosts, the inboxes the
 * client keeps, and the service and method of its websocket frames.
 */
public class IMConfig {
    public int aid;
    public String appKey;
    public int fpid;
    public String httpHost;
    public String httpHostBoe;
    public String wsHost;
    public String wsHostBoe;
    /**
     * Gson reads the JSON array here. When it is absent this stays null, not empty.
     */
    public int[] inboxes;
    public int service;
    public int method;
}
