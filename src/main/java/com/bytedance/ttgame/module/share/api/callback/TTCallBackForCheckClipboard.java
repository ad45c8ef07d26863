/*
 * Clipboard hook whose default returns false, so the default logic runs unless an override claims
 * the content.
 */
package com.bytedance.ttgame.module.share.api.callback;

public interface TTCallBackForCheckClipboard {
    /**
     * 处理剪切板内容
     *
     * @return true 表示已处理，不走默认逻辑
     */
    default boolean dealWithClipboard(String content, boolean fromDetectKeyResource) {
        return false;
    }
}
