package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMConversation;

/**
 * 获取会话操作结果
 */
public interface ConversationOpListener {
    /**
     * 操作执行后，返回结果
     */
    void onResult(ConversationOpResult result, IMConversation conversation);
}
