/*
 * Maps between the messaging core's model objects and the bridge models exposed to the game side,
 * copying fields one at a time. Conversions out of the core turn millisecond timestamps into
 * seconds, parse JSON content strings into maps with the shared Gson, and convert nested members
 * and sender profiles through the private helpers. The send path goes the other way and serializes
 * content back to JSON. toConversation, toMessage, toParticipant, toSenderProfile and toUserCounts
 * return null for null input. The other converters read their argument directly and need it to be
 * non-null.
 */
package optional.im;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.bridge.model.GMIMBroadCastRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConversation;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMConversationOperationRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMImage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMMessage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMParticipant;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSendMessage;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSendMessageRet;
import com.bytedance.ttgame.module.im.api.bridge.model.GMIMSenderProfile;
import com.bytedance.ttgame.module.im.api.model.ConversationOpResult;
import com.bytedance.ttgame.module.im.api.model.IMBasicUserInfo;
import com.bytedance.ttgame.module.im.api.model.IMConversation;
import com.bytedance.ttgame.module.im.api.model.IMConversationUserCount;
import com.bytedance.ttgame.module.im.api.model.IMMember;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.MsgImgData;
import com.bytedance.ttgame.module.im.api.model.MsgOpResult;
import com.bytedance.ttgame.module.im.api.model.MsgSendData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModelConverter {
    /**
     * count is renamed to counter; toUserCounts does the reverse mapping for lists.
     */
    public static GMIMBroadCastRet toBroadCastRet(IMConversationUserCount data) {
        GMIMBroadCastRet ret = new GMIMBroadCastRet();
        ret.conversationShortId = data.conversationShortId;
        ret.conversationType = data.conversationType;
        ret.counter = data.count;
        return ret;
    }
    public static GMIMConversationOperationRet toConversationOpRet(ConversationOpResult data) {
        GMIMConversationOperationRet ret = new GMIMConversationOperationRet();
        ret.status = data.status;
        ret.checkCode = data.checkCode;
        ret.checkMessage = data.checkMessage;
        ret.extraInfo = data.extraInfo;
        return ret;
    }
    @Nullable
    public static GMIMConversation toConversation(IMConversation data) {
        if (data == null) {
            return null;
        }
        GMIMConversation ret = new GMIMConversation();
        ret.conversationID = data.conversationId;
        ret.conversationType = data.conversationType;
        ret.isDissolved = data.dissolved;
        ret.shortID = data.conversationShortId;
        ret.belongingInbox = data.inboxType;
        ret.isCurrentUserAParticipant = data.isMember;
        ret.participantsCount = data.memberCount;
        // The member goes through toParticipant, so a null member leaves selfUserInfo null.
        ret.selfUserInfo = toParticipant(data.member);
        // Integer division truncates milliseconds to whole seconds, so 12345 becomes 12; draftAt
        // below follows the same rule.
        ret.updatedAt = data.updatedTime / 1000;

        // lastMessageIdentifier keeps its default when there is no last message.
        if (data.lastMessage != null) {
            ret.lastMessageIdentifier = data.lastMessage.uuid;
        }

        // unreadCount is narrowed to int by this cast.
        ret.unreadCount = (int)data.unreadCount;
        ret.draftAt = data.draftTime / 1000;
        ret.draftText = data.draftContent;
        ret.hasUnreadMention = data.hasUnreadSelfMentionedMsg();
        ret.oldestUnreadMentionMessageIdentifier = data.getFirstUnreadSelfMentionedMsgId();
        ret.hasOlderMessages = data.hasMore;
        // Owner, name, desc, icon and notice come only from coreInfo, and mute comes only from
        // settingInfo; when either is null those fields keep their defaults.
        if (data.coreInfo != null) {
            ret.ownerID = data.coreInfo.owner;
            ret.name = data.coreInfo.name;
            ret.desc = data.coreInfo.desc;
            ret.icon = data.coreInfo.icon;
            ret.notice = data.coreInfo.notice;
        }

        if (data.settingInfo != null) {
            ret.mute = data.settingInfo.mute;
        }
        return ret;
    }

    public static GMIMMessage toMessage(IMMessage data) {
        if (data == null) {
            return null;
        }
        GMIMMessage ret = new GMIMMessage();
        ret.messageID = data.uuid;
        ret.belongingConversationIdentifier = data.conversationId;
        ret.sender = data.sender;
        // Content is parsed only when non-empty, otherwise it stays null. Gson decodes into a
        // generic Map, so JSON numbers arrive as Double.
        if (!TextUtils.isEmpty(data.content)) {
            ret.content = GsonHolder.gson.fromJson(data.content, Map.class);
        }
        ret.messageType = data.msgType;
        // Converts milliseconds to whole seconds by the same truncating division used for
        // conversations.
        ret.createdAt = data.createdAt / 1000;

        ret.status = data.msgStatus;
        ret.serverMessageID = data.msgId;
        ret.localExt = data.localExt;
        ret.ext = data.ext;
        ret.mentionedUsers = data.getMentionIds();
        // A message without basic user info gets a null sender profile.
        ret.senderProfile = toSenderProfile(data.mIMBasicUserInfo);

        ret.recalled = data.recalled;
        // recalledContent follows the same rule as content: parsed into a Map only when non-empty.
        if (!TextUtils.isEmpty(data.recalledContent)) {
            ret.recalledContent = GsonHolder.gson.fromJson(data.recalledContent, Map.class);
        }
        ret.recallerRole = data.recallerRole;
        ret.recallerUserID = data.recallerUserID;
        return ret;
    }

    public static GMIMParticipant toParticipant(IMMember data) {
        if (data == null) {
            return null;
        }
        GMIMParticipant ret = new GMIMParticipant();
        ret.userID = data.uid;
        ret.belongingConversationIdentifier = data.conversationId;
        ret.sortOrder = data.sortOrder;
        ret.role = data.role;
        ret.alias = data.alias;
        return ret;
    }
    public static GMIMSendMessageRet toSendMessageRet(MsgOpResult data) {
        GMIMSendMessageRet ret = new GMIMSendMessageRet();
        ret.checkCode = data.checkCode;
        ret.checkMessage = data.checkMessage;
        ret.extraInfo = data.extraInfo;
        ret.resultCode = data.resultCode;

        return ret;
    }

    /**
     * Copies the origin, preview and thumbnail URLs and sizes one to one, and the source type
     * becomes imageFormat.
     */
    public static GMIMImage toImage(MsgImgData data) {
        GMIMImage ret = new GMIMImage();
        ret.originImageURL = data.originUrl;
        ret.imageWidth = data.imageWidth;
        ret.imageHeight = data.imageHeight;
        ret.originMD5 = data.md5;
        ret.mimeType = data.mimeType;

        ret.imageFormat = data.type;
        ret.previewImageWidth = data.previewWidth;
        ret.previewImageHeight = data.previewHeight;
        ret.previewImageURL = data.previewUrl;
        ret.thumbImageWidth = data.thumbWidth;
        ret.thumbImageHeight = data.thumbHeight;
        ret.thumbImageURL = data.thumbUrl;
        return ret;
    }

    private static GMIMSenderProfile toSenderProfile(IMBasicUserInfo data) {
        if (data == null) {
            return null;
        }
        GMIMSenderProfile ret = new GMIMSenderProfile();
        ret.senderNickName = data.getNick_name();
        ret.senderPortrait = data.getPortrait();
        ret.basicExtInfo = data.getBasic_ext_info();
        return ret;
    }
    /**
     * Content is serialized back to JSON with the shared Gson. The fourth and sixth constructor
     * arguments are null, and localExt is assigned on the built object.
     */
    public static MsgSendData toMsgSendData(GMIMSendMessage data) {
        MsgSendData msgData = new MsgSendData(
            data.messageType,
            GsonHolder.gson.toJson(data.content),
            data.mentionedUsers, null,
            data.ext, null);
        msgData.localExt = data.localExt;
        return msgData;
    }

    /**
     * A null list gives null and an empty list gives a new empty list. Each broadcast maps counter
     * back to count, and the input order is kept.
     */
    public static List<IMConversationUserCount> toUserCounts(List<GMIMBroadCastRet> broadcasts) {
        if (broadcasts == null) {
            return null;
        }
        List<IMConversationUserCount> ret = new ArrayList<>();
        for (GMIMBroadCastRet data : broadcasts) {
            IMConversationUserCount item = new IMConversationUserCount();
            item.conversationShortId = data.conversationShortId;
            item.conversationType = data.conversationType;
            item.count = data.counter;
            ret.add(item);
        }

        return ret;
    }
}
