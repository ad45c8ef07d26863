/*
 * Service interface for an instant-messaging module, covering login and tokens, the WebSocket
 * connection, conversation lists and membership, loading, sending and recalling messages, block
 * lists and chat rooms. Many operations report their outcome through listener callbacks such as
 * IMRequestListener, ConversationOpListener and MsgOpListener rather than return values. Position
 * and count queries return directly. Several operations come as overload pairs in which the longer
 * form adds paging, timestamp or extra-info parameters. IMConstants holds related constants, such
 * as the member roles that setMemberRole refers to.
 */
package com.bytedance.ttgame.module.im.api;

import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.module.im.api.listener.ConversationOpListener;
import com.bytedance.ttgame.module.im.api.listener.IMBehavior;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;
import com.bytedance.ttgame.module.im.api.listener.MsgOpListener;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMDetailUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;
import com.bytedance.ttgame.module.im.api.observer.IIMConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMMessageObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;

import java.util.List;
import java.util.Map;

/**
 * Extends IService, like ISpeechRecognitionService and IGPMMonitorService elsewhere in this module
 * set.
 */
public interface IIMService extends IService {

    /**
     * IM配置
     *
     * @param httpTimeoutSeconds     http连接超时时间，单位秒
     * @param httpRetryCount         http接口重试次数
     */
    void setConfig(String getUidUrl, String fetchUserInfo, boolean debug, int httpTimeoutSeconds, int httpRetryCount);

    /**
     * 设置获取UID的Url
     */
    void setConfig(String getUidUrl, String fetchUserInfo, boolean debug);

    /**
     * WS 连接
     */
    void connectWebSocket(Context mContext);

    /**
     * 是否连接上了websocket
     */
    boolean isWebSocketConnected();

    /**
     * WS 断开
     */
    void disconnectWebSocket();


    /**
     * 设置封禁详情的回调
     */
    void setIMBehavior(IMBehavior imBehavior);

    /**
     * 获取当前填充消息列表顺序
     *
     * @return true：逆序 false：正序
     */
    boolean isReverseMessageOrder();

    /**
     * 设置消息列表填充顺序
     */
    void setReverseMessageOrder(boolean reverseOrder);

    /**
     * 初始化会话列表和未读信息
     */
    String initWithInboxes(List<Long> inboxes);


    /**
     * 下载最新会话列表
     */
    void syncConversationList();

    /**
     * 更新指定单个会话的相关信息
     *
     * @param conversationId 会话ID
     */
    void updateConversation(String conversationId, ConversationOpListener listener);

    /**
     * 获取批量会话
     *
     * @param subType 取0，获取所有，大于0，则获取指定类型会话
     */
    List<IMConversation> getConversationList(String subType);

    /**
     * 获取session列表
     */
    List<IMConversation> getConversationList(boolean hasGroupBySubtype);


    /**
     * @param inboxId 用户id
     */
    void fetchUserInfoInInbox(int type, long inboxId, IMRequestListener<IMDetailUserInfo> listener);

    /**
     * @param inboxId  用户id
     */

    void fetchUserBlockStatusInInbox(int type, long inboxId, IMRequestListener<Boolean> listener);


    /**
     * Longer form of the three-argument fetchUserBlockStatusInInbox. It adds containInboxId,
     * justCountTypes, lastGetTimestamp and pullSize, and still delivers a single Boolean through
     * the listener.
     */
    void fetchUserBlockStatusInInbox(final int conversationType, long inboxId,
                                     boolean containInboxId,
                                     String justCountTypes,
                                     long lastGetTimestamp,
                                     int pullSize,
                                     IMRequestListener<Boolean> listener);


    /**
     * Fetches one page of blocked users with the given pageSize. The page arrives as
     * IMBlockListInfo through the listener, not as a return value.
     */
    void fetchBlockListUsersInInbox(
            final int conversationType,
            final long inboxId,
            final int pageSize,
            IMRequestListener<IMBlockListInfo> listener);


    /**
     * Extends the four-argument form with containInboxId, justCountTypes, beginStartTimestamp and
     * limit. It takes both pageSize and limit as separate values.
     */
    void fetchBlockListUsersInInbox(
            final int conversationType,
            final long inboxId,
            final int pageSize,
            boolean containInboxId,
            String justCountTypes,
            long beginStartTimestamp,
            int limit,
            IMRequestListener<IMBlockListInfo> listener);

    /**
     * Applies one block flag to every id in userIds in a single call. The listener receives a
     * List<Long> rather than a single status.
     */
    void modifyUsersBlockList(
            final int mType,
            final List<Long> userIds,
            final boolean block,
            IMRequestListener<List<Long>> listener
    );


    /**
     * Same as the four-argument form, plus justNotify, extraInfo, forbidExpire and silenceForbid,
     * passed between the block flag and the listener.
     */
    void modifyUsersBlockList(
            final int type,
            final List<Long> userIds,
            final boolean block,
            final boolean justNotify,   //是否只进行黑名单通知
            final String extraInfo,
            final long forbidExpire,
            final int silenceForbid,
            final IMRequestListener<List<Long>> listener
    );

    /**
     * keep for any user extra info
     *
     * @param inboxId 用户id
     */
    @Deprecated
    void getUserInfo(long inboxId, IMRequestListener<IMDetailUserInfo> listener);

    /**
     * 批量获取会话用户数
     */
    void getUserCount(final int mType, final List<IMConversationUserCount> inboxIds, final IMRequestListener<List<IMConversationUserCount>> listener);

    /**
     * 取得session个数
     */
    int getConversationCount();

    /**
     * 取得session个数
     *
     * @param subType 取0，获取所有，大于0，则获取指定类型会话
     */
    int getConversationCount(String subType);

    /**
     * 取得对应位置的session
     */
    IMConversation getConversationByPosition(int idx);

    /**
     * 取得指定类型下对应位置的session
     *
     * @param subType 取0，获取所有，大于0，则获取指定类型会话
     */
    IMConversation getConversationByPosition(String subType, int idx);

    /**
     * 加入会话监听
     */
    void registerConversationObserver(IIMSimpleConversationObserver observer);

    /**
     * 移除会话监听
     */
    void unregisterConversationObserver(IIMSimpleConversationObserver observer);


    /**
     * 加入会话监听
     *
     * @param subType 取0，获取所有，大于0，则获取指定类型会话
     */
    void registerConversationObserver(String subType, IIMSimpleConversationObserver observer);

    /**
     * 移除会话监听
     *
     * @param subType 取0，获取所有，大于0，则获取指定类型会话
     */
    void unregisterConversationObserver(String subType, IIMSimpleConversationObserver observer);

    /**
     * 创建会话
     *
     * @param type      会话类型，个人及群聊
     * @param subtype   会话子类型
     * @param queryData 会话对象inboxId标识
     * @param listener  创建结果监听回调
     */
    void createConversation(final int type, final int subtype, final List<Long> queryData, final String config, final Map<String, String> ext, final ConversationOpListener listener);


    /**
     * 获取conversation
     */
    IMConversation getConversation(String cId);

    /**
     * 删除特定会话
     *
     * @param fromServer 是否需要连带服务器删除
     */
    void deleteConversation(String cId, boolean fromServer, IMRequestListener<Boolean> listener);


    /**
     * 设置群成员名称
     *
     * @param userId        操作者用户id
     */
    void setMemberName(String conversationId, long userId, String name, ConversationOpListener listener);

    /**
     * 操作群角色
     *
     * @param role        角色，枚举参考IMConstants.MemberRole定义
     * @param myUid       操作者uid
     */
    void setMemberRole(String conversationId, long myUid, int role, ConversationOpListener listener);


    /**
     * 移除群成员
     */
    void removeMembers(String conversationId, List<Long> inboxIds, Map<String, String> config, IMRequestListener<List<IMMember>> listener);

    /**
     * 增加群成员
     */
    void addMembers(String con_id, List<Long> inboxIds, Map<String, String> config, IMRequestListener<List<IMMember>> listener);

    /**
     * 拉取群成员列表
     */
    void getConversationMembers(String conversationId, IMRequestListener<List<IMMember>> listener);

    /**
     * 设置会话公告
     */
    void setConversationNotice(String conversationId, String notice, ConversationOpListener listener);

    /**
     * 设置会话名称
     */
    void setConversationName(String conversationId, String name, ConversationOpListener listener);

    /**
     * 设置描述信息
     */
    void setConversationDesc(String conversationId, String desc, ConversationOpListener listener);

    /**
     * 设置会话头像URL
     */
    void setConversationIcon(String conversationId, String icon, ConversationOpListener listener);


    /**
     * 设置是否静音
     */
    void setConversationMute(String conversationId, boolean mute, ConversationOpListener listener);


    /**
     * 主动离开群组
     */
    void leaveConversation(String conversationId, ConversationOpListener listener);


    /**
     * 解散群
     */
    void dissolveConversation(String conversationId, ConversationOpListener listener);


    /**
     * 将讯息标记为已读
     */
    void markRead(String conversationId);


    /**
     * 标记会话已读
     */
    void setConversationRead(String conversationId);


    /**
     * 设置草稿
     */
    void saveDraft(String cId, String draft);


    /**
     * 标记消息已读
     */
    void markRead(String conversationId, String mid, IMRequestListener<Boolean> listener);


    /**
     * 初始化消息列表
     */
    void initMessageList(String conversationId, int mode, int audienceSize);


    /**
     * 初始化消息列表
     */
    void initMessageList(String conversationId);


    /**
     * 拉取新消息
     */
    void pullNewMessage(int type);


    /**
     * 拉取旧消息
     *
     * @param cid conversation id
     */
    @Deprecated
    void loadOldMessages(String cid);


    /**
     * 拉取新消息
     *
     * @param cid conversation id
     */
    @Deprecated
    void loadNewMessages(String cid);


    /**
     * 清除会话消息
     */
    void clearConversationMsg(String cId, IMRequestListener<Boolean> listener);

    /**
     * 删除消息
     */
    void deleteMessage(String cId, String mid, MsgOpListener listener);

    /**
     * 发送消息
     */
    String sendMessage(String conversationId, IMMessage msg,  MediaMsgUploadListener msgListener,  MsgOpListener listener);

    /**
     * 发送消息
     */
    String sendMessage(String conversationId, MsgSendData msgSendData, MsgOpListener listener);

    /**
     * 重新发送消息
     */
    void resendMessage(String cId, String mid, MsgOpListener listener);


    /**
     * 添加消息
     */
    String addMessage(String cid, MsgSendData msgSendData, MsgOpListener listener);


    /**
     * 发送广播消息
     */
    String broadcastSendMessage(int sharkType, long iBox, MsgSendData msgSendData, MsgOpListener listener);

    /**
     * 发送广播消息
     */
    String broadcastSendMessage(int sharkType, IMMessage msg, MediaMsgUploadListener msgListener, MsgOpListener listener);


    /**
     * 单用户拉取消息
     */
    void broadcastRecvNewMessage(
            int sharkType,
            final long lastedFetchTimestamp,
            long iBox,
            final long size, IMRequestListener<IMMsgPageData> listener
    );


    /**
     * 设置是否打开日志
     */
    void setLogOpen(boolean openLog);

    /**
     * Chat room lifecycle calls, each keyed only by the conversation id string. None of them
     * reports an outcome.
     */
    void resumeChatRoom(String cId);
    void stopChatRoom(String cId);
    void exitChatRoom(String cId);
    /**
     * Takes a Context along with the new token. Listeners added through addTokenListener are the
     * registered way to hear about token events.
     */
    void refreshToken(Context context, String token);
    /**
     * Maps a message id to its index in the conversation's message list. getMessageByPosition goes
     * the other way, from an index to a message.
     */
    int getMessagePosition(String cId, String msgId);
    IMMessage getMessageByPosition(String cId, int idx);
    /**
     * Returns the size of the same list that getMessageList returns in full and that
     * getMessageByPosition indexes into.
     */
    int getMessageCount(String cId);
    List<IMMessage> getMessageList(String cId);
    /**
     * Listener forms of the deprecated single-argument loadNewMessages and loadOldMessages.
     * Completion is reported as a Boolean.
     */
    void loadNewMessages(String cId, IMRequestListener<Boolean> listener);
    void loadOldMessages(String cId, IMRequestListener<Boolean> listener);


    /**
     * Deprecated form that takes the full IIMMessageObserver. The non-deprecated enterChatRoom
     * overloads take IIMSimpleMessageObserver instead. All of them return an int.
     */
    @Deprecated
    int enterChatRoom(String cId, int size, int initMode, IIMMessageObserver conversationObserver);

    /**
     * Add and remove form a pair. Removing needs the instance that was added.
     */
    void addTokenListener(TokenListener tokenListener);
    void removeTokenListener(TokenListener tokenListener);

    /**
     * Deprecated login without a result. The overload below takes a listener that receives a Long.
     */
    @Deprecated
    void login(Context context, long appId, String token);
    void login(Context context, long appId, String token, IMRequestListener<Long> listener);
    /**
     * logout takes no Context or listener, so it reports no outcome.
     */
    void logout();
    int getAppId();
    long getCurrentUid();


    /**
     * 进入聊天室
     */
    @Deprecated
    int enterChatRoom(String cId, IIMMessageObserver conversationObserver);
    /**
     * Short form of the size-and-mode enterChatRoom overload, taking the simple observer that is
     * preferred over the deprecated IIMMessageObserver forms.
     */
    int enterChatRoom(String cId, IIMSimpleMessageObserver messageObserver);


    /**
     * 进入聊天室
     */
    int enterChatRoom(String cId, int size, int mode, IIMSimpleMessageObserver messageObserver);

    /**
     * Delivers the message through the listener, whereas getLoadMessage returns one directly for
     * the same cId and msgId pair.
     */
    void getMessage(String cId, String msgId, IMRequestListener<IMMessage> listener);

    IMMessage getLoadMessage(String cId, String msgId);
    /**
     * The listener receives an IMMessage instead of a Boolean.
     */
    void recallMessage(String cId, String msgId, IMRequestListener<IMMessage> listener);


    /**
     * Overloads for the full IIMConversationObserver, alongside the IIMSimpleConversationObserver
     * register and unregister pairs declared earlier.
     */
    void registerConversationObserver(IIMConversationObserver observer);
    void unregisterConversationObserver(IIMConversationObserver conversationObserver);

    /**
     * The interval is given as a whole number of seconds in an int.
     */
    void setPollingIntervalSeconds(int pollingInterval);
}
