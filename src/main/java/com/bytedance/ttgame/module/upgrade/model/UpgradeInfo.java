/*
 * Plain holder for an upgrade response, with a code, a message and a nested record of the offered
 * version and its download URLs.
 */
package com.bytedance.ttgame.module.upgrade.model;

public class UpgradeInfo {

    public int code;
    public Data data;
    public String message;
    public static class Data {
        public String appId;
        public String channelId;
        public String text;
        public String version;
        public int urlType;
        public int status;
        public String url;
        public String updateId;
        public String bakUrl;
    }
}
