package com.bytedance.ttgame.module.share.api.depend;

import com.bytedance.ttgame.module.share.api.callback.TTCallBackForAppLink;
import com.bytedance.ttgame.module.share.api.callback.TTCallBackForCheckClipboard;
import com.bytedance.ttgame.module.share.api.callback.TTCallbackForFission;

import org.json.JSONObject;

import java.util.List;

/** The game's side of the deep links: its schemes, hosts and what it does with a link. */
public interface ITTShareDeepLinkConfig {
    List<String> getSchemeList();

    boolean processCustomParameter(JSONObject zlinkData);

    TTCallBackForAppLink getCallBackForAppLink();

    TTCallbackForFission getCallbackForFission();

    boolean dealWithClipboard(String text);

    /**
     * Defaults: automatic check on, no clipboard callback, no delay. Override a method only to
     * change its default.
     */
    default boolean getAutoCheck() {
        return true;
    }

    default TTCallBackForCheckClipboard getCallBackForCheckClipboard() {
        return null;
    }

    /**
     * Zero milliseconds by default, that is, no wait.
     */
    default long delayMillis() {
        return 0;
    }
}
