package com.bytedance.ttgame.module.im.api.bridge;

import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMBroadCastRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConfig;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConversation;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMImage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMMessage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSendMessage;
import com.bytedance.ttgame.module.im.api.listener.TokenListener;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleConversationObserver;
import com.bytedance.ttgame.module.im.api.observer.IIMSimpleMessageObserver;

import java.util.List;
import java.util.Map;

/**
 * Bridge service: conversations are addressed by string ID, inboxes and users by numeric ID.
 */
public interface IIMBridgeService extends IService {

    /**
     * @param inboxes users in host project
     * @return conversation list
     */
    String initConversationDataSourceWithInboxes(List<Long> inboxes);

    /**
     * @param inbox user in host project
     * @return all conversations ref of user inbox
     */
    int numberOfConversations(String inbox);

    /**
     * @param inbox user in host project
     * @param index index of conversations
     * @return belongs inbox's conversation ref
     */
    GMIMConversation conversationAtIndex(String inbox, int index);

    /**
     * @param conversationId
     * @return add conversation ref
     */
    GMIMConversation getConversationWithID(String conversationId);

    /**
     * @param conversationId
     * @param draft
     */
    void setDraft(String conversationId, String draft);

    /**
     * @param speakers receiver
     * @param conversationType
     * @param inbox
     * @param option
     */
    void createConversationWithOtherParticipants(List<Long> speakers, int conversationType, int inbox, String option, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param callback
     */
    void updateCurrentIfNeeded(String conversationId, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param callback
     */
    void fetchConversationAllParticipants(String conversationId, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param speakers
     * @param param
     * @param callback
     */
    void addParticipants(String conversationId, List<Long> speakers, Map<String, String> param, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param speakers
     * @param param
     * @param callback
     */
    void removeParticipants(String conversationId, List<Long> speakers, Map<String, String> param, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param callback
     */
    void leaveConversation(String conversationId, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param callback
     */
    void dismissConversation(String conversationId, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param speaker
     * @param role
     * @param callback
     */
    void setRoleForParticipant(String conversationId, long speaker, int role, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param speaker
     * @param alias
     * @param callback
     */
    void setAliasForParticipant(String conversationId, long speaker, String alias, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param callback
     */
    void setName(String conversationId, String name, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param isMute
     * @param callback
     */
    void setMute(String conversationId, boolean isMute, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param callback
     */
    int loadOlderMessages(String conversationId, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param callback
     */
    int loadNewerMessages(String conversationId, GMRequestCallback callback);

    /**
     * @param conversationId
     */
    int markAllMessagesAsRead(String conversationId);

    /**
     * @param conversationId
     */
    GMIMMessage messageAtIndex(String conversationId, int index);

    /**
     * @param conversationId
     */
    int numberOfMessages(String conversationId);

    /**
     * @param gmimSendMessage
     */
    GMIMSendMessage skipRealSendAndMarkAsSent(GMIMSendMessage gmimSendMessage);

    /**
     * @param conversationId
     * @param gmimSendMessage
     * @param callback
     */
    String sendMessage(String conversationId, GMIMSendMessage gmimSendMessage, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param messageId
     * @param callback
     */
    void resendMessage(String conversationId, String messageId, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param messageId
     * @param callback
     */
    void recallMessage(String conversationId, String messageId, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param messageId
     * @param callback
     */
    void deleteMessageID(String conversationId, String messageId, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param mode
     * @param callback
     */
    void deleteWithMode(String conversationId, int mode, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param callback
     */
    void deleteAllMessages(String conversationId, GMRequestCallback callback);

    /**
     * @param newToken
     */
    void refreshIMToken(String newToken);


    /**
     * @param conversationId
     * @param observer
     */
    void registerConversationDataSourceObserver(String conversationId, IIMSimpleConversationObserver observer);

    /**
     * @param conversationId
     * @param observer
     */
    void unregisterConversationDataSourceObserver(String conversationId, IIMSimpleConversationObserver observer);

    /**
     * @param userIds
     * @param block
     * @param callback
     */
    void modifyUsersBlockList(int inbox, List<Long> userIds, boolean block, GMRequestCallback callback);

    /**
     * @param cursor
     * @param count
     */
    void fetchBlockListUsersInInbox(int inbox, long cursor, int count, GMRequestCallback callback);

    /**
     * @param inbox
     * @param userID
     */
    void fetchUserBlockStatusInInbox(int inbox, long userID, GMRequestCallback callback);

    /**
     * Ends the IM session started by loginIM.
     */
    void logoutIM();

    /**
     * @param userID
     * @param token
     * @param callback
     */
    void loginIM(long userID, String token, GMRequestCallback callback);

    /**
     * @param conversationId
     * @param observer
     */
    void userWillEnterCurrentConversation(String conversationId, IIMSimpleMessageObserver observer);

    /**
     * @param conversationId
     */
    void userWillExitCurrentConversation(String conversationId);

    /**
     *
     * @param tokenListener
     */
    void addTokenListener(TokenListener tokenListener);

    /**
     *
     * @param tokenListener
     */
    void removeTokenListener(TokenListener tokenListener);

    /**
     *
     * @param gmimConfig
     */
    void configIM(GMIMConfig gmimConfig);

    /**
     * @param conversationId
     * @param conversationType
     * @param sendTimeFrom
     * @param sendTimeTo
     * @param callback
     */
    void loadNewBroadCastMessage(String conversationId, int conversationType, long sendTimeFrom, long sendTimeTo, GMRequestCallback callback);

    /**
     *
     * @param inbox
     * @param userID
     * @param callback
     */
    void fetchUserInfoInInbox(int inbox, long userID, GMRequestCallback callback);

    /**
     *
     * @param versionRefArray
     * @param callback
     */
    void broadCastUserCounter(List<GMIMBroadCastRet> versionRefArray, int conversationType, GMRequestCallback callback);

    /**
     * @param gmimSendMessage
     * @param conversationType
     * @param callback
     */
    String broadCastSendMessage(GMIMSendMessage gmimSendMessage, int conversationType, String belongingConversationID, GMRequestCallback callback);

    /**
     * construct text message
     * @param text
     */
    GMIMSendMessage constructTextMessage(String text);

    /**
     * construct image message
     * @param filePath
     * @param width
     * @param height
     * @param mimeType
     * @param imageFormat
     * @param thumbImageWidth
     * @param thumbImageHeight
     * @param previewImageWidth
     * @param previewImageHeight
     * @param callback
     */
    void constructImageMessage(String filePath, int width, int height, String mimeType, String imageFormat, int thumbImageWidth, int thumbImageHeight,
                               int previewImageWidth, int previewImageHeight, GMRequestCallback callback);

    /**
     * construct image message and return in sync way
     * @param filePath
     * @param width
     * @param height
     * @param mimeType
     * @param imageFormat
     * @param thumbImageWidth
     * @param thumbImageHeight
     * @param previewImageWidth
     * @param previewImageHeight
     * @return GMIMSendMessage
     */
    GMIMSendMessage constructImageMessageSync(String filePath, int width, int height, String mimeType, String imageFormat, int thumbImageWidth, int thumbImageHeight,
                               int previewImageWidth, int previewImageHeight);

    /**
     * construct voice message
     * @param voiceId
     */
    GMIMSendMessage constructVoiceMessage(String voiceId);

    /**
     * get message by id
     * @param conversationId
     * @param messageId
     */
    GMIMMessage getMessageWithID(String conversationId, String messageId);

    /**
     * get gmImage from message
     * @param message
     */
    GMIMImage getImage(GMIMMessage message);

    /**
     * get voice id from message
     * @param message
     */
    String getVoiceId(GMIMMessage message);

    /**
     * get text content from message
     *
     * @param message
     */
    String getTextContent(GMIMMessage message);
}
