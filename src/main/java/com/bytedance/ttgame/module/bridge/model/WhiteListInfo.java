package com.bytedance.ttgame.module.bridge.model;

import java.util.List;

/** The game server's answer to gsdk/web/whitelist: {code, message, data: {list: [host pattern…]}}. */
public class WhiteListInfo {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        /**
         * No field has a default, so data and list stay null when unset.
         */
        public List<String> list;
    }
}
