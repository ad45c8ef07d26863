/*
 * Deprecated message callbacks, replaced by IIMSimpleMessageObserver; they pass full IMMessage
 * objects or lists instead of ids. All nine methods are abstract.
 */
package com.bytedance.ttgame.module.im.api.observer;

import com.bytedance.ttgame.module.im.api.model.IMMessage;

import java.util.List;

/**
 * Observer for message<br/>
 * <br/>
 *
 */
@Deprecated
/**
 * @Deprecated: 使用 {@link IIMSimpleMessageObserver}
 */
public interface IIMMessageObserver {

    void onQueryMessage(List<IMMessage> imMessageList, int pageSize);

    void onUpdateMessage(List<IMMessage> imMessageList);

    void onSendMessage(int statue, IMMessage imMessage);

    void onRecallMessage(IMMessage imMessage);

    void onAddMessage(int addCount, IMMessage imMessage);

    void onLoadMore(List<IMMessage> imMessageList);

    void onGetMessage(List<IMMessage> imMessageList);

    void onDelMessage(IMMessage message);

    /**
     * Receives only the conversation id and a flag, not the messages.
     */
    void onClearMessage(String cid, boolean notifyToServer);
}
