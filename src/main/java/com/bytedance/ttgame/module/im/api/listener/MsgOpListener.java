package com.bytedance.ttgame.module.im.api.listener;

import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;

/**
 * 消息操作结果回调
 */
public interface MsgOpListener {
    /**
     * 操作执行后，返回结果
     */
    void onResult(MsgOpResult result, IMMessage message);
}
