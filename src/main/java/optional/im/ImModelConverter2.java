/*
 * Converts between the internal IM records (ChatMessage, ConversationEntity, ConversationMember,
 * MessageAttachment and others) and the public IM API models. Messages, attachments and user
 * counts convert in both directions. The list and map converters call the single-object converters
 * element by element, and most converters turn null input into null output, so nulls pass through
 * to callers. Error codes from ConversationOpError go through normalizeErrorCode before they are
 * exposed, and they are paired with text built from the raw code. Messages converted back from the
 * API model get routing and recall entries in their ext map from ChatConfig state, while messages
 * converted to the API model read recall and send-response data back out of their ext and localExt
 * string maps.
 */
package optional.im;

import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMAttachment;
import com.bytedance.ttgame.module.im.api.model.IMBasicUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMBlockListInfo;
import com.bytedance.ttgame.module.im.api.model.IMBlockUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationCoreInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversationSettingInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMErrorInfo;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.IMMsgPageData;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import timber.log.Timber;

public class ImModelConverter2 {
    private static final String LOG_TAG = "iu";
    /**
     * Written by putRecallExt and read by getRecallerUserId, so a recaller id survives a
     * fromMessage then toMessage round trip.
     */
    private static final String RECALL_UID_KEY = "s:recall_uid";

    /**
     * Changes the given message and returns that same instance. A null or empty list leaves ext
     * untouched. Otherwise getExt() must return a non-null map, because its result is written to
     * directly.
     */
    public static ChatMessage addMentionedUsers(ChatMessage message, List<Long> userList) {
        if (userList != null && !userList.isEmpty()) {
            message.getExt().put("s:mentioned_users", ImStringUtils.join(userList, ","));
        }
        return message;
    }

    public static IMErrorInfo buildErrorInfo(int code, String extraInfo) {
        IMErrorInfo info = new IMErrorInfo();
        info.code = code;
        info.extraInfo = extraInfo;
        return info;
    }

    /**
     * Entries that are null or have a null key are skipped. If a put throws, the error is logged
     * and the entries copied so far are returned, not null.
     */
    public static JSONObject toJson(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        JSONObject newMap = new JSONObject();
        try {
            Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                if (entry != null) {
                    if (entry.getKey() != null) {
                        newMap.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception e) {
            Timber.tag(LOG_TAG).e(e);
        }
        return newMap;
    }

    /**
     * The exposed code is normalized, but the message text is built from the raw code. For
     * example, -1015 becomes code -1003 with the text "origin code = -1015, im illegal
     * parameters".
     */
    public static ConversationOpResult toConversationOpResult(ConversationOpError error) {
        if (error == null) {
            return null;
        }
        int code = normalizeErrorCode(error.getCode());
        return new ConversationOpResult(code, error.getCheckCode(), error.getCheckMsg(), buildErrorMessage(error));
    }

    /**
     * Holds the same normalized code and text as toConversationOpResult, plus the status.
     */
    public static IMErrorInfo toErrorInfo(ConversationOpError error) {
        if (error == null) {
            return null;
        }
        IMErrorInfo infoCode = new IMErrorInfo();
        infoCode.code = normalizeErrorCode(error.getCode());
        infoCode.status = error.getStatus();
        infoCode.extraInfo = buildErrorMessage(error);
        infoCode.checkCode = error.getCheckCode();
        infoCode.checkMsg = error.getCheckMsg();
        return infoCode;
    }

    /**
     * Has no null check, so a null entity throws a NullPointerException.
     */
    public static IMBasicUserInfo toBasicUserInfo(BasicUserInfoRecord entity) {
        return new IMBasicUserInfo(entity.getSenderNickName(), entity.getSenderPortrait(), entity.getBasicExtInfo());
    }

    /**
     * Three SDK codes get their own small values, and all other codes fall through to
     * normalizeErrorCode. For example, -1017 gives 3, -1013 gives -1003 and -500 stays -500.
     */
    public static int mapErrorCode(int errorCode) {
        switch (errorCode) {
            case -3001:
                return 1;
            case -1017:
                return 3;
            case -1015:
                return 2;
            default:
                return normalizeErrorCode(errorCode);
        }
    }

    /**
     * A null element becomes a null entry, because toAttachment maps null to null and
     * CopyOnWriteArrayList accepts null elements.
     */
    public static List<IMAttachment> toAttachmentList(List<MessageAttachment> messageAttachmentList) {
        if (messageAttachmentList == null) {
            return null;
        }
        List<IMAttachment> list = new CopyOnWriteArrayList<>();
        Iterator<MessageAttachment> iterator = messageAttachmentList.iterator();
        while (iterator.hasNext()) {
            MessageAttachment item = iterator.next();
            list.add(toAttachment(item));
        }
        return list;
    }

    /**
     * Mirrors toAttachmentList in the other direction, with the same handling of null elements.
     */
    public static List<MessageAttachment> fromAttachmentList(List<IMAttachment> messageAttachmentList) {
        if (messageAttachmentList == null) {
            return null;
        }
        List<MessageAttachment> list = new CopyOnWriteArrayList<>();
        Iterator<IMAttachment> iterator = messageAttachmentList.iterator();
        while (iterator.hasNext()) {
            IMAttachment item = iterator.next();
            list.add(fromAttachment(item));
        }
        return list;
    }

    /**
     * Each element goes through toMessage, so recall handling and sender info apply to every
     * message. A null element gives a null entry.
     */
    public static List<IMMessage> toMessageList(List<ChatMessage> messages) {
        if (messages == null) {
            return null;
        }
        List<IMMessage> list = new CopyOnWriteArrayList<>();
        Iterator<ChatMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            ChatMessage item = iterator.next();
            list.add(toMessage(item));
        }
        return list;
    }

    /**
     * Each entity gets a full toConversation conversion, including its last message and nested
     * records.
     */
    public static List<IMConversation> toConversationList(List<ConversationEntity> entities) {
        if (entities == null) {
            return null;
        }
        List<IMConversation> list = new CopyOnWriteArrayList<>();
        for (ConversationEntity item : entities) {
            list.add(toConversation(item));
        }
        return list;
    }

    /**
     * page must not be null. A null blockUsers list gives an empty userList, not null.
     */
    public static IMBlockListInfo toBlockListInfo(BlockListPage page) {
        IMBlockListInfo info = new IMBlockListInfo();
        info.hasMore = page.hasMore;
        info.nextCursor = page.nextCursor;
        info.userList = toBlockUserList(page.blockUsers);
        return info;
    }

    /**
     * A null messages list gives a null messageList, while the cursors are still copied.
     */
    public static IMMsgPageData toMsgPageData(MessagePage api) {
        if (api == null) {
            return null;
        }
        IMMsgPageData entity = new IMMsgPageData();
        entity.messageList = toMessageList(api.messages);
        entity.preCursor = api.preCursor;
        entity.nextCursor = api.nextCursor;
        return entity;
    }

    /**
     * Copies the same twelve fields that fromAttachment writes back, so a round trip keeps them.
     */
    public static IMAttachment toAttachment(MessageAttachment messageAttachment) {
        if (messageAttachment == null) {
            return null;
        }
        IMAttachment entity = new IMAttachment();
        entity.msgUuid = messageAttachment.getMsgUuid();
        entity.localPath = messageAttachment.getLocalPath();
        entity.remoteUrl = messageAttachment.getRemoteUrl();
        entity.length = messageAttachment.getLength();
        entity.type = messageAttachment.getType();
        entity.index = messageAttachment.getIndex();
        entity.uploadProgress = messageAttachment.getUploadProgress();
        entity.ext = messageAttachment.getExt();
        entity.status = messageAttachment.getStatus();
        entity.hash = messageAttachment.getHash();
        entity.displayType = messageAttachment.getDisplayType();
        entity.mimeType = messageAttachment.getMimeType();
        return entity;
    }

    public static MessageAttachment fromAttachment(IMAttachment attachment) {
        if (attachment == null) {
            return null;
        }
        MessageAttachment messageAttachment = new MessageAttachment();
        messageAttachment.setMsgUuid(attachment.msgUuid);
        messageAttachment.setLocalPath(attachment.localPath);
        messageAttachment.setRemoteUrl(attachment.remoteUrl);
        messageAttachment.setLength(attachment.length);
        messageAttachment.setType(attachment.type);
        messageAttachment.setIndex(attachment.index);
        messageAttachment.setUploadProgress(attachment.uploadProgress);
        messageAttachment.setExt(attachment.ext);
        messageAttachment.setStatus(attachment.status);
        messageAttachment.setHash(attachment.hash);
        messageAttachment.setDisplayType(attachment.displayType);
        messageAttachment.setMimeType(attachment.mimeType);
        return messageAttachment;
    }

    /**
     * The uid goes to the constructor, and the remaining fields are set afterwards.
     */
    public static IMMember toMember(ConversationMember member) {
        if (member == null) {
            return null;
        }
        IMMember entity = new IMMember(member.getUid());
        entity.sortOrder = member.getSortOrder();
        entity.role = member.getRole();
        entity.alias = member.getAlias();
        entity.conversationId = member.getConversationId();
        entity.secUid = member.getSecUid();
        entity.conversationType = member.getConversationType();
        return entity;
    }

    /**
     * Fills only the short id, type and member count. All other ConversationEntity fields keep
     * their defaults.
     */
    public static ConversationEntity fromConversationUserCount(IMConversationUserCount entity) {
        if (entity == null) {
            return null;
        }
        ConversationEntity api = new ConversationEntity();
        api.setConversationShortId(entity.conversationShortId);
        api.setConversationType(entity.conversationType);
        api.setMemberCount(entity.count);
        return api;
    }

    /**
     * Maps -1, -2 and -3 to 1, 2 and 3. Any other value, including positive ones, gives 0. For
     * example, -2 gives 2 and 5 gives 0.
     */
    public static int mapStatusCode(int statusCode) {
        switch (statusCode) {
            case -3:
                return 3;
            case -2:
                return 2;
            case -1:
                return 1;
            case 0:
            default:
                return 0;
        }
    }

    /**
     * Builds an ArrayList, unlike the copy-on-write lists the other list converters return.
     */
    public static List<ConversationEntity> fromConversationUserCountList(List<IMConversationUserCount> listEntity) {
        if (listEntity == null) {
            return null;
        }
        List<ConversationEntity> list = new ArrayList<>();
        Iterator<IMConversationUserCount> iterator = listEntity.iterator();
        while (iterator.hasNext()) {
            IMConversationUserCount item = iterator.next();
            list.add(fromConversationUserCount(item));
        }
        return list;
    }

    public static List<IMConversationUserCount> toConversationUserCountList(List<ConversationEntity> entities) {
        if (entities == null) {
            return null;
        }
        List<IMConversationUserCount> list = new ArrayList<>();
        for (ConversationEntity item : entities) {
            list.add(toConversationUserCount(item));
        }
        return list;
    }

    /**
     * Reverses toMessage. Booleans become 0/1 flags, recall data goes back into ext, and recalled
     * content goes back into content.
     */
    public static ChatMessage fromMessage(IMMessage entity) {
        if (entity == null) {
            return null;
        }
        ChatMessage message = new ChatMessage();
        message.setUuid(entity.uuid);
        message.setMsgId(entity.msgId);
        message.setMsgType(entity.msgType);
        message.setConversationId(entity.conversationId);
        message.setConversationShortId(entity.conversationShortId);
        message.setConversationType(entity.conversationType);
        message.setSender(entity.sender);
        message.setSecSender(entity.secSender);
        message.setCreatedAt(entity.createdAt);
        // toMessage moves the text of a recalled message into recalledContent and blanks content,
        // so the text is taken from recalledContent here.
        message.setContent(entity.recalled ? entity.recalledContent : entity.content);
        message.setIndex(entity.index);
        message.setOrderIndex(entity.orderIndex);
        message.setVersion(entity.version);
        // deleted true gives 1 and false gives 0.
        message.setDeleted(entity.deleted ? 1 : 0);
        // The flag is inverted: an enabled message is stored as svrStatus 0, matching toMessage's
        // getSvrStatus() == 0 test.
        message.setSvrStatus(entity.svrEnabled ? 0 : 1);
        message.setMsgStatus(entity.msgStatus);
        message.setReadStatus(entity.read ? 1 : 0);
        message.setRowId(entity.rowid);
        // When entity.ext is not null, buildExt returns that same map, so the routing and recall
        // entries are also written into the API message's own ext.
        Map<String, String> ext = buildExt(entity);
        putRecallExt(entity, ext);
        message.setExt(ext);
        message.setLocalExt(entity.localExt);
        message.setAttachments(fromAttachmentList(entity.attachments));
        // Sender info is set only when present. The record constructor gets portrait, nick name
        // and ext in that order.
        if (entity.mIMBasicUserInfo != null) {
            message.setSenderInfo(new BasicUserInfoRecord(entity.mIMBasicUserInfo.getPortrait(), entity.mIMBasicUserInfo.getNick_name(), entity.mIMBasicUserInfo.getBasic_ext_info()));
        }
        return message;
    }

    /**
     * Builds the API model from the internal record. Recall details and send state are derived
     * from ext and status values, not stored as plain fields.
     */
    public static IMMessage toMessage(ChatMessage message) {
        if (message == null) {
            return null;
        }
        IMMessage entity = new IMMessage();
        entity.uuid = message.getUuid();
        entity.msgId = message.getMsgId();
        entity.msgType = message.getMsgType();
        entity.conversationId = message.getConversationId();
        entity.conversationShortId = message.getConversationShortId();
        entity.conversationType = message.getConversationType();
        entity.sender = message.getSender();
        entity.secSender = message.getSecSender();
        entity.createdAt = message.getCreatedAt();
        entity.content = message.getContent();
        entity.index = message.getIndex();
        entity.orderIndex = message.getOrderIndex();
        entity.version = message.getVersion();
        // deleted is read through isDeleted on the internal record, not by comparing a stored
        // flag.
        entity.deleted = message.isDeleted();
        // Only svrStatus 0 counts as enabled, and only readStatus exactly 1 counts as read. For
        // example, readStatus 2 gives read = false.
        entity.svrEnabled = message.getSvrStatus() == 0;
        entity.msgStatus = message.getMsgStatus();
        entity.read = message.getReadStatus() == 1;
        entity.rowid = message.getRowId();
        entity.ext = message.getExt();
        entity.localExt = message.getLocalExt();
        entity.attachments = toAttachmentList(message.getAttachments());
        entity.recalled = message.isRecalled();
        // Role and recaller id are parsed from the ext strings that putRecallExt writes. Either
        // one is 0 when it is missing or cannot be parsed.
        entity.recallerRole = getRecallerRole(message);
        entity.recallerUserID = getRecallerUserId(message);
        // The text must be copied into recalledContent before content is cleared. Otherwise the
        // original text would be lost.
        if (entity.recalled) {
            entity.recalledContent = entity.content;
            entity.content = "";
        }
        // Converted only when present, because toBasicUserInfo has no null check.
        if (message.getSenderInfo() != null) {
            entity.mIMBasicUserInfo = toBasicUserInfo(message.getSenderInfo());
        }
        return entity;
    }

    /**
     * Each member goes through toMember, and null members give null entries.
     */
    public static List<IMMember> toMemberList(List<ConversationMember> members) {
        if (members == null) {
            return null;
        }
        List<IMMember> list = new CopyOnWriteArrayList<>();
        Iterator<ConversationMember> iterator = members.iterator();
        while (iterator.hasNext()) {
            ConversationMember item = iterator.next();
            list.add(toMember(item));
        }
        return list;
    }

    /**
     * Straight field copy. A null record gives null, so toConversation can pass a missing core
     * info through.
     */
    public static IMConversationCoreInfo toConversationCoreInfo(ConversationCoreRecord coreRecord) {
        if (coreRecord == null) {
            return null;
        }
        IMConversationCoreInfo info = new IMConversationCoreInfo();
        info.conversationId = coreRecord.getConversationId();
        info.version = coreRecord.getVersion();
        info.name = coreRecord.getName();
        info.desc = coreRecord.getDesc();
        info.icon = coreRecord.getIcon();
        info.notice = coreRecord.getNotice();
        info.owner = coreRecord.getOwner();
        info.secOwner = coreRecord.getSecOwner();
        info.ext = coreRecord.getExt();
        return info;
    }

    /**
     * Straight field copy of the pin, mute and favor flags and the ext. A null setting gives null.
     */
    public static IMConversationSettingInfo toConversationSettingInfo(ConversationSettingRecord conversationSetting) {
        if (conversationSetting == null) {
            return null;
        }
        IMConversationSettingInfo info = new IMConversationSettingInfo();
        info.conversationId = conversationSetting.getConversationId();
        info.version = conversationSetting.getVersion();
        info.stickTop = conversationSetting.isStickTop();
        info.mute = conversationSetting.isMute();
        info.favor = conversationSetting.isFavor();
        info.ext = conversationSetting.getExt();
        return info;
    }

    /**
     * The returned list is never null. A null record inside the list throws when its fields are
     * read.
     */
    private static List<IMBlockUserInfo> toBlockUserList(List<BlockUserRecord> userRecords) {
        List<IMBlockUserInfo> userList = new ArrayList<>();
        if (userRecords != null) {
            for (BlockUserRecord record : userRecords) {
                IMBlockUserInfo info = new IMBlockUserInfo();
                info.createTime = record.createTime;
                info.userId = record.userId;
                userList.add(info);
            }
        }
        return userList;
    }

    /**
     * Nested parts use converters that return null for null input, so missing last message, core
     * info, setting or member stay null on the result.
     */
    public static IMConversation toConversation(ConversationEntity entity) {
        if (entity == null) {
            return null;
        }
        IMConversation conversation = new IMConversation();
        conversation.conversationId = entity.getConversationId();
        conversation.conversationShortId = entity.getConversationShortId();
        conversation.conversationType = entity.getConversationType();
        conversation.isMember = entity.isMember();
        conversation.memberCount = entity.getMemberCount();
        conversation.unreadCount = entity.getUnreadCount();
        conversation.updatedTime = entity.getUpdatedTime();
        conversation.minIndex = entity.getMinIndex();
        conversation.readIndex = entity.getReadIndex();
        conversation.lastMessageIndex = entity.getLastMessageIndex();
        conversation.lastMessageOrderIndex = entity.getLastMessageOrderIndex();
        conversation.ticket = entity.getTicket();
        conversation.inboxType = entity.getInboxType();
        conversation.hasMore = entity.hasMore();
        conversation.dissolved = entity.isDissolved();
        conversation.draftTime = entity.getDraftTime();
        conversation.draftContent = entity.getDraftContent();
        conversation.memberIds = entity.getMemberIds();
        conversation.lastMessage = toMessage(entity.getLastMessage());
        conversation.unreadSelfMentionedMessages = toMessageList(entity.getUnreadSelfMentionedMessages());
        conversation.coreInfo = toConversationCoreInfo(entity.getCoreInfo());
        conversation.settingInfo = toConversationSettingInfo(entity.getSettingInfo());
        conversation.member = toMember(entity.getMember());
        // For single chats without a member record, pick the current user from the chat members
        if (conversation.member == null && entity.getSingleChatMembers() != null) {
            // Stops at the first member whose uid equals ChatConfig.userId. If none matches,
            // conversation.member stays null.
            Iterator<ConversationMember> iterator = entity.getSingleChatMembers().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                ConversationMember member = iterator.next();
                if (member.getUid() == ChatConfig.userId) {
                    conversation.member = toMember(member);
                    break;
                }
            }
        }
        return conversation;
    }

    /**
     * Entries with a null key or value are dropped, not mapped. ConcurrentHashMap rejects null
     * keys and values, so such entries could not be stored anyway.
     */
    public static Map<String, IMConversation> toConversationMap(Map<String, ConversationEntity> originMap) {
        if (originMap == null) {
            return null;
        }
        Map<String, IMConversation> conversationMap = new ConcurrentHashMap<>();
        for (Map.Entry<String, ConversationEntity> entry : originMap.entrySet()) {
            if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                conversationMap.put(entry.getKey(), toConversation(entry.getValue()));
            }
        }
        return conversationMap;
    }

    /**
     * error must not be null. Both public callers check for null before calling this. The raw code
     * always comes first in the text.
     */
    public static String buildErrorMessage(ConversationOpError error) {
        String result = "origin code = " + error.getCode() + ", ";
        // Codes above -1000 append the error's own message. For example, code -5 with message "x"
        // gives "origin code = -5, x", and a null message appends "null".
        if (error.getCode() > -1000) {
            result = result + error.getErrorMsg();
        } else {
            // Codes at or below -1000 that are not listed leave only the prefix. For example,
            // -1500 gives "origin code = -1500, ".
            switch (error.getCode()) {
                case -1000:
                    result = result + "im http fail";
                    break;
                case -1001:
                    result = result + "im not online";
                    break;
                case -1006:
                    result = result + "im ws not connect";
                    break;
                case -1010:
                    result = result + "im get message fail";
                    break;
                case -1009:
                    result = result + "im send message fail";
                    break;
                case -1011:
                    result = result + "im get uid fail";
                    break;
                case -1014:
                    result = result + "im network not available";
                    break;
                case -1015:
                    result = result + "im illegal parameters";
                    break;
                case -1002:
                    result = result + "im send request time out.";
                    break;
                case -1003:
                    result = result + "im send request retry fail.";
                    break;
                case -1013:
                    result = result + "im token is null";
                    break;
                case -1016:
                    result = result + "im create conversation already exist";
                    break;
                case -1017:
                    result = result + "im local conversation not exist";
                    break;
                case -1019:
                    result = result + "im invalid http host";
                    break;
                case -1018:
                    result = result + "im already getting conversation info";
                    break;
                case -2001:
                    result = result + "im encode request message fail";
                    break;
                case -2002:
                    result = result + "im encode request data invalid";
                    break;
                case -2003:
                    result = result + "im decore ws message fail";
                    break;
                case -2004:
                    result = result + "im encode request message too large";
                    break;
                case -3001:
                    result = result + "im db insert fail";
                    break;
            }
        }
        return result;
    }

    // SDK-internal codes (<= -1000) are collapsed into the few codes exposed to callers
    private static int normalizeErrorCode(int errorCode) {
        // For example, -2002 gives -1003, -1017 gives -1001, -1500 gives -9999, and -999 is
        // returned unchanged.
        if (errorCode <= -1000) {
            if (errorCode == -2002 || errorCode == -1019 || errorCode == -1015 || errorCode == -1013) {
                return -1003;
            }
            if (errorCode == -1017) {
                return -1001;
            }
            return -9999;
        }
        return errorCode;
    }

    /**
     * Returns 0 when the message, its localExt or the value is missing, or when the value is not a
     * valid long; a parse failure is logged. For example, "42" gives 42 and "abc" gives 0.
     */
    public static long getSendResponseCheckCode(ChatMessage message) {
        long checkCode = 0;
        if (message != null && message.getLocalExt() != null) {
            String checkCodeStr = message.getLocalExt().get("s:send_response_check_code");
            if (!TextUtils.isEmpty(checkCodeStr)) {
                try {
                    checkCode = Long.parseLong(checkCodeStr);
                } catch (Exception e) {
                    Timber.tag(LOG_TAG).e(e);
                }
            }
        }
        return checkCode;
    }

    /**
     * Null when the message or localExt is missing. Otherwise it returns the stored value, which
     * may itself be null.
     */
    public static String getSendResponseCheckMsg(ChatMessage message) {
        if (message == null || message.getLocalExt() == null) {
            return null;
        }
        return message.getLocalExt().get("s:send_response_check_msg");
    }

    /**
     * Same lookup rules as getSendResponseCheckMsg, for the extra message key.
     */
    public static String getSendResponseExtraMsg(ChatMessage message) {
        if (message == null || message.getLocalExt() == null) {
            return null;
        }
        return message.getLocalExt().get("s:send_response_extra_msg");
    }

    /**
     * Inverse of fromConversationUserCount for the same three fields.
     */
    public static IMConversationUserCount toConversationUserCount(ConversationEntity entity) {
        if (entity == null) {
            return null;
        }
        IMConversationUserCount api = new IMConversationUserCount();
        api.conversationShortId = entity.getConversationShortId();
        api.conversationType = entity.getConversationType();
        api.count = entity.getMemberCount();
        return api;
    }

    // Adds the shark routing fields to the message ext when enabled
    private static Map<String, String> buildExt(IMMessage message) {
        Map<String, String> messageExt;
        // A null ext is replaced by a new map. A non-null ext is used and changed in place.
        if (message.ext == null) {
            messageExt = new HashMap<>();
        } else {
            messageExt = message.ext;
        }
        // Until ChatConfig is initialized, the ext goes back without any routing fields.
        if (!ChatConfig.initialized) {
            return messageExt;
        }
        String imMsgType = null;
        // The conversation type picks the message type string. Types not listed leave it null, and
        // the key is left out.
        if (message.conversationType == ImConstants.ConversationType.ONE_TO_ONE_CHAT) {
            imMsgType = String.valueOf(203);
        } else if (message.conversationType == ImConstants.ConversationType.GROUP_CHAT) {
            imMsgType = String.valueOf(202);
        } else if (message.conversationType == ImConstants.ConversationType.BROADCAST_CHAT || message.conversationType == ImConstants.ConversationType.LIVE_CHAT) {
            imMsgType = String.valueOf(201);
        }
        // The server id, sender open id, sender role id and receiver role id keys are written
        // every time, even when the receiver role id is null.
        messageExt.put("a:im_shark_server_id", ChatConfig.channel);
        messageExt.put("a:im_shark_sender_open_id", GameSdkConfig.getUniqueId());
        messageExt.put("a:im_shark_sender_role_id", ChatConfig.appVersion);
        messageExt.put("a:im_shark_recv_role_id", message.receiverRoleId);
        // The receiver open id is added only when it is set.
        if (message.receiverSDKOpenId != null) {
            messageExt.put("a:im_shark_recv_open_id", message.receiverSDKOpenId);
        }
        if (imMsgType != null) {
            messageExt.put("a:im_shark_msg_type", imMsgType);
        }
        return messageExt;
    }

    /**
     * Does nothing for a null map or a message that was not recalled. A recalled message gets
     * three string entries, for example recallerUserID 12 stored as "12", which getRecallerUserId
     * and getRecallerRole parse back.
     */
    private static void putRecallExt(IMMessage message, Map<String, String> originMap) {
        if (originMap == null) {
            return;
        }
        if (message.recalled) {
            originMap.put("s:is_recalled", "true");
            originMap.put(RECALL_UID_KEY, String.valueOf(message.recallerUserID));
            originMap.put("s:recall_role", String.valueOf(message.recallerRole));
        }
    }

    /**
     * Any exception from the lookup or the parse is logged and gives 0, the same value as a
     * missing entry.
     */
    private static long getRecallerUserId(ChatMessage message) {
        try {
            String recallUidStr = message.getExtValue(RECALL_UID_KEY);
            if (!TextUtils.isEmpty(recallUidStr)) {
                return Long.parseLong(recallUidStr);
            }
            return 0L;
        } catch (Exception e) {
            Timber.tag(LOG_TAG).e(e);
            return 0L;
        }
    }

    /**
     * Same parse rules as getRecallerUserId, for the "s:recall_role" key.
     */
    private static long getRecallerRole(ChatMessage message) {
        try {
            String recallRoleStr = message.getExtValue("s:recall_role");
            if (!TextUtils.isEmpty(recallRoleStr)) {
                return Long.parseLong(recallRoleStr);
            }
            return 0L;
        } catch (Exception e) {
            Timber.tag(LOG_TAG).e(e);
            return 0L;
        }
    }

    /**
     * Null when the message or its localExt is missing. Otherwise it returns the stored log id,
     * which may be null.
     */
    public static String getLogId(ChatMessage message) {
        if (message != null) {
            if (message.getLocalExt() != null) {
                return message.getLocalExt().get("s:log_id");
            }
            return null;
        }
        return null;
    }
}
