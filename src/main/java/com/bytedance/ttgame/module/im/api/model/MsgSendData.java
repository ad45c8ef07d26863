/*
 * Builds the payloads for outgoing IM messages. Static factories turn text, an emoticon map, an
 * image description or a voice file path into a type code and a JSON content string, then call the
 * six-argument constructor. For an image, the factory also reads the file to record its byte
 * length and MD5 hex digest in a single attachment with string extension keys. Factories return
 * null when building the JSON fails; the image factory also returns null for an empty or missing
 * path. skipRealSend starts false and is only ever set to true.
 */
package com.bytedance.ttgame.module.im.api.model;

import android.text.TextUtils;

import com.bytedance.ttgame.module.im.api.listener.MediaMsgUploadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MsgSendData {

  public static final String TAG = "MsgSendData";

  /**
   * Type codes set by the factories here: 10001 text, 20001 emoticon, 10003 image, 20000 voice.
   */
  public int msgType;
  /**
   * JSON built by the factories, e.g. {"text":"hi"} for a text message.
   */
  public String content;
  public List<Long> mentionedUsers; // 这条消息中提及的用户id
  public List<IMAttachment> imAttachments;
  public Map<String, String> localExt;
  public Map<String, String> ext; // 服务端扩展字段
  public String receiverSDKOpenId; // 接收者SDK Open ID
  public String receiverRoleId; // 接收者游戏角色ID

  /**
   * Only the image factories pass a listener; every other factory leaves it null.
   */
  public MediaMsgUploadListener mediaMsgUploadListener;

  private boolean skipRealSend;

  /**
   * Delegates with null attachments, server ext and listener.
   */
  public MsgSendData(int msgType, String content, List<Long> mentionedUsers) {
    this(msgType, content, mentionedUsers, null, null, null);
  }

  public static MsgSendData constructSendTextMsgData(String text) {
    return constructSendTextMsgData(text, null);
  }

  /**
   * A JSONException is logged and turned into a null return, so callers must null-check the
   * result.
   */
  public static MsgSendData constructSendTextMsgData(String text, List<Long> mentionedUsers) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("text", text);
    } catch (JSONException e) {
      Timber.tag(TAG).e(e);
      return null;
    }

    String content = jsonObject.toString();

    return new MsgSendData(10001, content, mentionedUsers);
  }

  /**
   * The map entries become the JSON content; there are no mentions.
   */
  public static MsgSendData constructEmoticonMsgData(Map emojiMap) {
    String emojiContent = new JSONObject(emojiMap).toString();
    return new MsgSendData(20001, emojiContent, null);
  }

  public static MsgSendData constructSendImgMsgData(ImgSendData imgSendData,
                                                    MediaMsgUploadListener mediaMsgUploadListener) {
    return constructSendImgMsgData(imgSendData, null, null, mediaMsgUploadListener);
  }

  /**
   * @return 图片路径为空或文件不存在时返回null
   */
  public static MsgSendData constructSendImgMsgData(ImgSendData imgSendData,
                                                    List<Long> mentionedUsers,
                                                    Map<String, String> ext,
                                                    MediaMsgUploadListener mediaMsgUploadListener) {
    // Returns null before any file access when there is no data or no path.
    if (imgSendData == null || TextUtils.isEmpty(imgSendData.path)) {
      return null;
    }

    String imgPath = imgSendData.path;
    File imgFile = new File(imgPath);

    // A missing file also yields null, so length and hashing never run on an absent path.
    if (!imgFile.exists()) {
      return null;
    }

    IMAttachment imAttachment = new IMAttachment();
    imAttachment.type = imgSendData.type;
    imAttachment.length = imgFile.length();
    imAttachment.localPath = imgSendData.path;
    imAttachment.mimeType = imgSendData.mimeType;
    // If hashing fails, fileToMD5 logs and returns null, and the attachment is still built with a
    // null hash.
    imAttachment.hash = fileToMD5(imgSendData.path);
    imAttachment.displayType = "media";

    // Sizes are stored as decimal strings, e.g. thumbWidth 120 becomes "120".
    Map<String, String> attExt = new HashMap<>();
    attExt.put("s:file_ext_key_need_encrypt", "0");
    attExt.put("s:file_ext_key_type", "file_ext_value_type_image");
    attExt.put("s:file_ext_key_thumb_width", String.valueOf(imgSendData.thumbWidth));
    attExt.put("s:file_ext_key_thumb_height", String.valueOf(imgSendData.thumbHeight));
    attExt.put("s:file_ext_key_preview_width", String.valueOf(imgSendData.previewWidth));
    attExt.put("s:file_ext_key_preview_height", String.valueOf(imgSendData.previewHeight));

    imAttachment.ext = attExt;

    // Holds exactly one attachment; the list from singletonList cannot be added to.
    List<IMAttachment> attachments = Collections.singletonList(imAttachment);

    // Content carries only the real pixel size, e.g. {"GMImageWidth":1080,"GMImageHeight":1920};
    // the path travels in the attachment.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("GMImageWidth", imgSendData.realWidth);
      jsonObject.put("GMImageHeight", imgSendData.realHeight);
    } catch (JSONException e) {
      Timber.tag(TAG).e(e);
      return null;
    }

    String content = jsonObject.toString();

    // The caller's ext becomes the message-level ext, kept separate from the attachment's attExt.
    MsgSendData msgSendData = new MsgSendData(10003, content, mentionedUsers, attachments, ext,
        mediaMsgUploadListener);


    return msgSendData;
  }

  public static MsgSendData constructSendVoiceMsgData(String filePath) {
    return constructSendVoiceMsgData(filePath, null);
  }

  /**
   * Stores the path itself under "GMVoiceID"; unlike the image path, it is not checked for
   * existence.
   */
  public static MsgSendData constructSendVoiceMsgData(String filePath, List<Long> mentionedUsers) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("GMVoiceID", filePath);
    } catch (JSONException e) {
      Timber.tag(TAG).e(e);
      return null;
    }

    String content = jsonObject.toString();

    return new MsgSendData(20000, content, mentionedUsers);
  }

  /**
   * Stores the given references as they are; localExt and the receiver fields stay unset.
   */
  public MsgSendData(int msgType, String content, List<Long> mentionedUsers,
                     List<IMAttachment> imAttachments, Map<String, String> ext,
                     MediaMsgUploadListener mediaMsgUploadListener) {
    this.msgType = msgType;
    this.content = content;
    this.mentionedUsers = mentionedUsers;
    this.imAttachments = imAttachments;
    this.ext = ext;
    this.mediaMsgUploadListener = mediaMsgUploadListener;
  }

  /**
   * 将byte数组转换为表示16进制值的字符串， 如：byte[]{8,18}转换为：0812
   *
   * @param bytes 需要转换为16进制表示的byte数组
   * @return 转换后表示16进制值的字符串
   */
  private static String convertHashToString(byte[] bytes) {
    // Null input yields null rather than an empty string.
    if (bytes == null) {
      return null;
    }

    StringBuilder stringBuilder = new StringBuilder();

    for (byte aByte : bytes) {
      // Masking removes sign extension, e.g. byte -1 becomes 255.
      int v = aByte & 0xFF;

      // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so every byte
      // gives two digits: 8 → "108" → "08", 255 → "1ff" → "ff".
      String hv = Integer.toString(v + 0x100, 16).substring(1);

      stringBuilder.append(hv);
    }

    return stringBuilder.toString().toLowerCase();
  }

  /**
   * Streams the file into MD5 in 1024-byte chunks and returns 32 hex characters, or null on any
   * exception such as a missing file.
   */
  private static String fileToMD5(String path) {
    InputStream inputStream = null;
    try {
      inputStream = new FileInputStream(path);
      byte[] buffer = new byte[1024];

      MessageDigest messageDigest = MessageDigest.getInstance("MD5");

      int length = 0;
      // Loops until read reports -1; reads that return zero bytes skip the update.
      while (length != -1) {
        length = inputStream.read(buffer);
        if (length > 0) {
          messageDigest.update(buffer, 0, length);
        }
      }

      return convertHashToString(messageDigest.digest());
    } catch (Exception e) {
      Timber.tag(TAG).e(e);
    } finally {
      // Closes the stream on both success and failure; errors on close are ignored.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
          // do nothing
        }
      }
    }
    return null;
  }

  /**
   * Caller-filled image input: path is required, real sizes go into content, thumb and preview
   * sizes go into the attachment ext, and mimeType and type go onto the attachment.
   */
  public static class ImgSendData {
    public String path;
    public int realWidth;
    public int realHeight;
    public int previewWidth;
    public int previewHeight;
    public int thumbWidth;
    public int thumbHeight;
    public String mimeType;
    public String type;
  }

  public boolean isSkipRealSend() {
    return skipRealSend;  // 不真实发送，直接更新本地
  }

  /**
   * One-way switch: no method here resets it to false.
   */
  public void skipRealSendAndMarkAsSent() {
    skipRealSend = true;
  }
}
