/*
 * Deprecated conversation callbacks, replaced by IIMSimpleConversationObserver. Member events
 * deliver IMMember lists, and conversation events deliver a whole IMConversation, or a map for
 * query results. No method has a default, so an implementer must supply each one.
 */
package com.bytedance.ttgame.module.im.api.observer;

import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMMember;

import java.util.List;
import java.util.Map;

/**
 * Observer for conversation
 *
 */
@Deprecated
/**
 * @Deprecated: 使用 {@link IIMSimpleConversationObserver}
 */
public interface IIMConversationObserver {

    /**
     * The only member callback that also carries the conversation id.
     */
    void onLoadMember(String cid, List<IMMember> members);

    void onAddMembers(List<IMMember> members);

    void onUpdateMembers(List<IMMember> members);

    void onRemoveMembers(List<IMMember> members);

    void onCreateIMConversation(IMConversation imConversation);

    void onQueryIMConversation(Map<String, IMConversation> imConversationMap);

    void onUpdateIMConversation(IMConversation imConversation);

    void onDeleteIMConversation(IMConversation imConversation);

    void onDissolveIMConversation(IMConversation imConversation);

    void onLeaveIMConversation(IMConversation imConversation);

}
