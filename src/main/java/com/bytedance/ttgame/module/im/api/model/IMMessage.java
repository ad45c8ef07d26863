/*
 * Chat message record that also carries helpers used on it. The mention and text helpers parse the
 * ext map and the JSON in content or recalledContent. The self checks and recall look up
 * IIMService through ServiceManager at call time and return false or do nothing when it is absent.
 * Image helpers turn the first attachment and its ext map into a MsgImgData. Parse failures are
 * logged with Timber and swallowed, so callers get null, an empty string, 0 or partial data, not
 * an exception.
 */
package com.bytedance.ttgame.module.im.api.model;

import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.listener.IMRequestListener;
import com.bytedance.ttgame.sdk.module.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 聊天信息
 */
public final class IMMessage {

    /**
     * 消息uuid
     */
    public String uuid;

    /**
     * 会话id
     */
    public String conversationId;

    /**
     * 短id的会话id
     */
    public long conversationShortId;

    /**
     * 类型
     */
    @Deprecated
    public int conversationType;

    /**
     * 会话中消息index
     */
    public long index;

    /**
     * 顺序的index
     */
    public long orderIndex;

    /**
     * sender 用户id
     */
    public long sender;

    /**
     * 发送者安全uid
     */
    @Deprecated
    public String secSender;

    /**
     * 消息类型
     */
    public int msgType;

    /**
     * 消息内容
     */
    public String content;

    /**
     * 消息时间
     */
    public long createdAt;

    /**
     * 消息版本
     */
    public long version;

    /**
     * 移动端扩展字段
     */
    public Map<String, String> ext;

    public Map<String, String> localExt;

    /**
     * 是否已读
     */
    public boolean read;

    public boolean svrEnabled;

    /**
     * 是否被撤回
     */
    public boolean recalled;

    /**
     * 撤回后内容
     */
    public String recalledContent;

    /**
     * 撤回人uid
     */
    public long recallerUserID;

    /**
     * 操作者角色
     */
    public long recallerRole;

    /**
     * 消息已删除
     */
    public boolean deleted;

    /**
     * 消息状态
     */
    public int msgStatus;

    /**
     * 附件列表
     */
    public List<IMAttachment> attachments;

    public String receiverSDKOpenId;
    public String receiverRoleId;
    public long rowid;
    public long msgId;

    /**
     * 被提及的用户id，逗号分隔
     */
    public static final String EXT_KEY_MENTIONED_USERS = "s:mentioned_users";

    public IMBasicUserInfo mIMBasicUserInfo;

    /**
     * Returns null when ext or the key is missing. Otherwise it splits on commas and parses each
     * piece, logging and skipping any that fail; for example "12,abc,0" gives [12, 0].
     */
    public List<Long> getMentionIds() {
        if (ext == null || !ext.containsKey(EXT_KEY_MENTIONED_USERS)) {
            return null;
        }

        String idArrays = ext.get(EXT_KEY_MENTIONED_USERS);
        if (idArrays == null) {
            return null;
        }

        // Pieces are not trimmed: in "12, 34" the piece " 34" fails to parse and is skipped.
        String[] ids = idArrays.split(",");

        List<Long> defaultIds = new ArrayList<>();

        for (String id : ids) {
            try {
                defaultIds.add(Long.parseLong(id));
            } catch (Exception e) {
                Timber.e("IMMessage", e);
            }
        }
        return defaultIds;
    }

    public boolean isSelfMentioned() {
        List<Long> mentionIds = getMentionIds();
        if (mentionIds == null) {
            return false;
        }

        // The service is looked up on each call; without it the message counts as not mentioning
        // the current user.
        IIMService iimModule = ServiceManager.get().getService(IIMService.class);
        if (iimModule == null) {
            return false;
        }

        long id = iimModule.getCurrentUid();
        // The long id is boxed to Long, so contains compares by value.
        return mentionIds.contains(id);
    }


    /**
     * 是否是自己发送的消息
     */
    public boolean isSelfSend() {
        // Without the service, no message is treated as sent by the current user.
        IIMService iimModule = ServiceManager.get().getService(IIMService.class);
        if (iimModule == null) {
            return false;
        }
        return iimModule.getCurrentUid() == sender;
    }

    /**
     * 消息撤回能力
     */
    public void recallMessage(IMRequestListener<IMMessage> requestListener) {
        // Forwards this message's conversationId and uuid; if the service is missing, it returns
        // silently and the listener is never called.
        IIMService imModule = ServiceManager.get().getService(IIMService.class);
        if (imModule == null) {
            return;
        }
        imModule.recallMessage(this.conversationId, this.uuid, requestListener);
    }

    public int getBlockListStatus() {
        // 状态3：命中黑名单，检查码存于localExt
        if (msgStatus == 3 && localExt != null && localExt.containsKey("s:send_response_check_code")) {
            // The result is 0 unless the stored code is non-empty and parses to one of the three
            // mapped values. For example "-2" returns 2, while "-4" or "x" returns 0, the latter
            // after the parse error is logged.
            String blockListStatus = localExt.get("s:send_response_check_code");
            if (TextUtils.isEmpty(blockListStatus)) {
                return 0;
            }
            try {
                int status = Integer.parseInt(blockListStatus);
                // 检查码 -1/-2/-3 对应拉黑状态 1/2/3
                if (status == -1)
                    return 1;
                else if (status == -2)
                    return 2;
                else if (status == -3)
                    return 3;
            } catch (Exception exception) {
                Timber.e("IMMessage", exception);
            }
        }
        return 0;
    }


    /**
     * Copies the attachment fields across, with hash becoming md5. Thumbnail and preview values
     * are read only when ext is non-null, and their sizes default to 0. A null attachment yields
     * null.
     */
    public static MsgImgData convertToMsgImgData(IMAttachment attachment) {
        if (attachment != null) {
            MsgImgData msgImgData = new MsgImgData();
            msgImgData.originUrl = attachment.remoteUrl;
            msgImgData.localPath = attachment.localPath;
            msgImgData.type = attachment.type;
            msgImgData.mimeType = attachment.mimeType;
            msgImgData.md5 = attachment.hash;
            Map<String, String> ext = attachment.ext;
            if (ext != null) {
                msgImgData.thumbUrl = ext.get(IMAttachment.ExtConstant.FILE_EXT_KEY_THUMB_URL);
                msgImgData.thumbHeight = NumberUtils.getInteger(ext.get(IMAttachment.ExtConstant.FILE_EXT_KEY_THUMB_HEIGHT), 0);
                msgImgData.thumbWidth = NumberUtils.getInteger(ext.get(IMAttachment.ExtConstant.FILE_EXT_KEY_THUMB_WIDTH), 0);
                msgImgData.previewUrl = ext.get(IMAttachment.ExtConstant.FILE_EXT_KEY_PREVIEW_URL);
                msgImgData.previewHeight = NumberUtils.getInteger(ext.get(IMAttachment.ExtConstant.FILE_EXT_KEY_PREVIEW_HEIGHT), 0);
                msgImgData.previewWidth = NumberUtils.getInteger(ext.get(IMAttachment.ExtConstant.FILE_EXT_KEY_PREVIEW_WIDTH), 0);
            }
            return msgImgData;
        }
        return null;
    }

    /**
     * Overlays the original width and height from the GMImageWidth and GMImageHeight keys of the
     * JSON content. If the JSON is malformed or a key is missing, the error is logged and any size
     * already read is kept, so the width can be set while the height stays 0. Returns null when
     * there are no attachments.
     */
    public MsgImgData getImgDataFromContent() {
        if (attachments != null && !attachments.isEmpty()) {
            //取第一个附件的图片数据
            MsgImgData msgImgData = convertToMsgImgData(attachments.get(0));
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    msgImgData.imageWidth = jsonObject.getInt("GMImageWidth");
                    msgImgData.imageHeight = jsonObject.getInt("GMImageHeight");
                } catch (JSONException e) {
                    Timber.tag("IMMessage").e(e);
                }
            }
            return msgImgData;
        }
        return null;
    }

    public String getVoiceIdFromContent() {
        return getFromContent("GMVoiceID");
    }

    /**
     * Passes false for withAllMentionedUserId, so only the text value comes back.
     */
    public String getTextFromContent() {
        return getTextFromContent(false);
    }

    public String getTextFromContent(boolean withAllMentionedUserId) {
        return getTextFromContent(content, withAllMentionedUserId);
    }

    public String getRecallTextFromContent() {
        return getRecallTextFromContent(false);
    }

    public String getRecallTextFromContent(boolean withAllMentionedUserId) {
        return getTextFromContent(recalledContent, withAllMentionedUserId);
    }

    public String getFromContent(String key) {
        return getFromContent(content, key);
    }

    /**
     * A null key or null JSON gives null; malformed JSON or a missing key gives an empty string
     * after logging. The local variable content shadows the field, which is left untouched.
     */
    private String getFromContent(String param, String key) {
        if (key != null && param != null) {
            String content = "";
            try {
                JSONObject jsonObject = new JSONObject(param);
                content = jsonObject.getString(key);
            } catch (JSONException e) {
                Timber.tag("IMMessage").e(e);
            }
            return content;
        }
        return null;
    }

    /**
     * Reads the "text" key from param. When withAllMentionedUserId is true and mentions exist, it
     * appends "@" plus each id, with 0 shown as 所有人; for example text "hi" with mentions [0, 42]
     * gives "hi@所有人@42". Mentions always come from this message's ext, even when param is
     * recalledContent.
     */
    public String getTextFromContent(String param, boolean withAllMentionedUserId) {
        String text = getFromContent(param, "text");
        if (withAllMentionedUserId) {
            List<Long> mentionUserList = getMentionIds();
            if (mentionUserList != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(text);
                for (Long id : mentionUserList) {
                    sb.append("@");
                    if (id == 0) {
                        sb.append("所有人");
                    } else {
                        sb.append(id);
                    }
                }
                text = sb.toString();
            }

        }
        return text;
    }
}
