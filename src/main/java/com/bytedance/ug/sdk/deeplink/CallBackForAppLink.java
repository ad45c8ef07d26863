package com.bytedance.ug.sdk.deeplink;

import java.util.List;

/** The game's app-link hosts and what it does with a resolved scheme (true when it took it). */
public interface CallBackForAppLink {
    /**
     * The game returns false when it does not handle the scheme.
     */
    boolean dealWithSchema(String schema);

    List<String> getHostList();
}
