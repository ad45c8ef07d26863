/*
 * Received message as the bridge exposes it, with public fields filled by callers. The text and
 * voice getters read string values out of the raw content map. getImage instead asks the IM
 * service for the stored message and copies its image data into a new GMIMImage. The keys "text"
 * and "GMVoiceID" match the ones GMIMSendMessage writes when it builds text and voice messages.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.support.annotation.Keep;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.im.api.IIMService;
import com.bytedance.ttgame.module.im.api.model.IMMessage;
import com.bytedance.ttgame.module.im.api.model.MsgImgData;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

@Keep
public class GMIMMessage {

    public long sender;
    public long serverMessageID;
    public String belongingConversationIdentifier;
    public String messageID;

    public Map content;
    public int messageType;
    public int status;
    public long createdAt;
    public Map<String, String> ext;
    public Map<String, String> localExt;
    public boolean recalled;
    public long recallerRole;
    public long recallerUserID;
    public Map recalledContent;
    int blockListStatus;

    public GMIMSenderProfile senderProfile;

    public List<Long> mentionedUsers;

    public GMIMMessage() {

    }

    /**
     * Returns null when the key or map is null, and also when the key is absent, because Map.get
     * yields null and casting null succeeds. If the value is not a String, the cast fails, the
     * error is logged, and the preset "" is returned. For example, {"text": 5} gives "" rather
     * than null.
     */
    private static String getFromContent(Map content, String key) {
        if (key == null || content == null) {
            return null;
        }
        String res = "";
        try {
            res = (String) content.get(key);
        } catch (Exception e) {
            Timber.tag("IMMessage").e(e);
        }
        return res;
    }

    public String getTextContent() {
        return getFromContent(content, "text");
    }

    public String getVoiceId() {
        return getFromContent(this.content, "GMVoiceID");
    }

    /**
     * Ignores the local content map and looks the message up again through IIMService, using
     * belongingConversationIdentifier and messageID. It returns null if the service, the message
     * or its image data is missing. Otherwise it builds a fresh GMIMImage on each call; note that
     * imgData.type maps to imageFormat.
     */
    public GMIMImage getImage() {
        IIMService imService = ServiceManager.get().getService(IIMService.class);
        if (imService == null) {
            return null;
        }
        IMMessage imImage = imService.getLoadMessage(belongingConversationIdentifier, messageID);
        if (imImage == null) {
            return null;
        }
        MsgImgData imgData = imImage.getImgDataFromContent();
        if (imgData == null) {
            return null;
        }
        GMIMImage res = new GMIMImage();
        res.originImageURL = imgData.originUrl;
        res.imageWidth = imgData.imageWidth;
        res.imageHeight = imgData.imageHeight;
        res.originMD5 = imgData.md5;
        res.mimeType = imgData.mimeType;
        res.imageFormat = imgData.type;
        res.previewImageWidth = imgData.previewWidth;
        res.previewImageHeight = imgData.previewHeight;
        res.previewImageURL = imgData.previewUrl;
        res.thumbImageWidth = imgData.thumbWidth;
        res.thumbImageHeight = imgData.thumbHeight;
        res.thumbImageURL = imgData.thumbUrl;
        return res;
    }
}
