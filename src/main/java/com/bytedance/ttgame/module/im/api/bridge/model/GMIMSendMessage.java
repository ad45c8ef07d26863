/*
 * Outgoing message model plus static factories for text, image and voice messages. Each factory
 * sets messageType to its own fixed code and fills content with the keys that GMIMMessage reads
 * back. Image messages also record the local file path in localExt, which getImagePath retrieves,
 * and an MD5 of the file bytes computed by fileToMD5 and convertHashToString.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

@Keep
public class GMIMSendMessage {
    public static final String TAG = "GMIMSendMessage";
    private static final String EXT_KEY_LOCAL_IMAGE_PATH = "a:im_local_image_path";

    public int messageType;
    public Map content;
    public GMIMImage oImageInfo;

    public List<Long> mentionedUsers;
    public Map<String, String> ext;
    public Map<String, String> localExt;
    public String receiverRoleID;
    public String receiverSDKOpenID;

    public boolean bSkipRealSend;

    public GMIMSendMessage() {

    }

    /** 构建图片消息, 请使用image的大小跟新content
     * @param filePath 文件路径
     * @param imageWidth 原始图片宽
     * @param imageHeight 原始图片高
     * @param mimeType 图片全称 ${type}/${extend}
     * @param imageFormat 图片后缀名
     * @param thumbImageWidth 缩略图片宽
     * @param thumbImageHeight 缩略图片高
     * @param previewImageWidth 预览图片宽
     * @param previewImageHeight 预览图片高
     */
    public static GMIMSendMessage constructImageMessage(String filePath, int imageWidth, int imageHeight, String mimeType,
                                                        String imageFormat, int thumbImageWidth, int thumbImageHeight, int previewImageWidth, int previewImageHeight) {
        // Returns null when the path is null or empty, or when no file exists there, so callers
        // must null-check before sending.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File f = new File(filePath);
        if (!f.exists()) {
            return null;
        }
        GMIMSendMessage res = new GMIMSendMessage();
        GMIMImage imageInfo = new GMIMImage();
        imageInfo.imageFormat = imageFormat;
        imageInfo.mimeType = mimeType;
        // May be null if the file cannot be read, since fileToMD5 logs the error and returns null
        // instead of throwing.
        imageInfo.originMD5 = fileToMD5(filePath);
        imageInfo.imageWidth = imageWidth;
        imageInfo.imageHeight = imageHeight;
        imageInfo.previewImageWidth = previewImageWidth;
        imageInfo.previewImageHeight = previewImageHeight;
        imageInfo.thumbImageWidth = thumbImageWidth;
        imageInfo.thumbImageHeight = thumbImageHeight;

        res.oImageInfo = imageInfo;
        // Only the original width and height go into content, as boxed Integers; preview and
        // thumbnail sizes live only in oImageInfo.
        res.content = new HashMap();
        res.content.put("GMImageWidth", imageWidth);
        res.content.put("GMImageHeight", imageHeight);
        res.messageType = 10003;

        // The path is kept in localExt under a private key so getImagePath can recover it later.
        res.localExt = new HashMap();
        res.localExt.put(EXT_KEY_LOCAL_IMAGE_PATH, filePath);
        return res;
    }

    /**
     * Returns null when localExt is null or lacks the path key, for example on messages built by
     * the text or voice factories.
     */
    public String getImagePath() {
        String res = null;
        if (localExt != null) {
            res = localExt.get(EXT_KEY_LOCAL_IMAGE_PATH);
        }
        return res;
    }

    /**
     * @param text
     */
    public static GMIMSendMessage constructTextMessage(String text) {
        // Stores the text under "text", the same key GMIMMessage.getTextContent reads; a null text
        // is stored as null.
        Map content = new HashMap();
        try {
            content.put("text", text);
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
            return null;
        }
        GMIMSendMessage res = new GMIMSendMessage();
        res.content = content;
        res.messageType = 10001;
        return res;
    }

    /**
     * @param voiceId
     */
    public static GMIMSendMessage constructVoiceMessage(String voiceId) {
        // Stores the ID under "GMVoiceID", the key GMIMMessage.getVoiceId reads.
        Map content = new HashMap();
        try {
            content.put("GMVoiceID", voiceId);
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
            return null;
        }
        GMIMSendMessage res = new GMIMSendMessage();
        res.content = content;
        res.messageType = 20000;
        return res;
    }

    /**
     * Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so each byte
     * becomes exactly two digits. For example, 0x0A gives 0x10A, which is "10a", then "0a". Byte
     * -1 masks to 255, plus 256 is 511, which is "1ff", then "ff". A 16-byte MD5 therefore yields
     * 32 characters.
     */
    private static String convertHashToString(byte[] md5Bytes) {
        if (md5Bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte byteData : md5Bytes) {
            builder.append(Integer.toString((byteData & 0xff) + 0x100, 16).substring(1));
        }
        return builder.toString().toLowerCase();
    }

    /**
     * Streams the file in 1024-byte chunks so the whole file is never held in memory. Any
     * exception, such as a missing file or an unavailable algorithm, is logged and yields null.
     * The finally block closes the stream and swallows close errors.
     */
    private static String fileToMD5(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // Stops after read returns -1 at end of stream, and only positive counts are fed to
            // the digest.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            }
            byte[] md5Bytes = digest.digest();
            return convertHashToString(md5Bytes);
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
