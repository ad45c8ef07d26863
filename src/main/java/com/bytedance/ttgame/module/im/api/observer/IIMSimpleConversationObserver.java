package com.bytedance.ttgame.module.im.api.observer;

import java.util.List;

/**
 * 会话数据更新Observer
 * 当前会话的任何更新都是立即生效，如：成员数， 最后一条消息，消息未读个数
 * 不管是单聊还是多聊都收到这个会话更新通知
 */
public interface IIMSimpleConversationObserver {

    /**
     * 会话数据更新，比如：成员数， 最后一条消息，消息未读个数
     */
    void onConversationUpdate(String cid);

    /**
     * 会话列表有变化，如：创建会话、删除会话、离开会话等
     */
    @Deprecated
    default void onConversationListChange() {
    }

    /**
     * 会话列表有变化，如：创建会话、删除会话、离开会话等
     *
     * @param addIds    本次新增的cid，可能为空
     * @param removeIds 本次移除的cid，可能为空
     */
    default void onConversationListChange(List<String> addIds, List<String> removeIds) {
    }

    /**
     * 某个会话的成员 有变化
     */
    void onMemberUpdate(String cid);
}
