/*
 * Mutable record for one message attachment: file identity (hash, mime type, length), local path,
 * remote URL, upload progress and a string map ext for extra data. ExtConstant holds the keys and
 * values stored in ext. IMMessage.convertToMsgImgData reads the thumbnail and preview keys from
 * it.
 */
package com.bytedance.ttgame.module.im.api.model;

import java.util.Map;

/**
 * 附件
 */
public class IMAttachment {

    /**
     * 消息实体id
     */
    public String msgUuid;

    /**
     * 文件hash
     */
    public String hash;

    /**
     * 格式Mime-Type
     */
    public String mimeType;

    /**
     * 文件大小
     */
    public long length;

    /**
     * 文件状态
     */
    public int status;

    /**
     * 业务展示状态
     */
    public String displayType;

    /**
     * 文件序列号，列表的索引
     */
    public int index;

    /**
     * 本地路径
     */
    public String localPath;

    /**
     * 业务存储的文件类型
     */
    public String type;

    /**
     * 移动端扩展字段，包含缩略图地址等
     */
    public Map<String, String> ext;

    /**
     * 当前上传进度
     */
    public int uploadProgress;

    /**
     * 服务端地址
     */
    public String remoteUrl;


    /**
     * 附件的扩展字段
     */
    public interface ExtConstant {
        String FILE_EXT_KEY_TYPE = "s:file_ext_key_type";
        String FILE_EXT_VALUE_TYPE_IMAGE = "file_ext_value_type_image";

        //图片缩略图
        String FILE_EXT_KEY_THUMB_URL = "s:file_ext_key_thumb_url";
        /**
         * Widths and heights are stored as strings in ext; IMMessage parses them with
         * NumberUtils.getInteger and a default of 0.
         */
        String FILE_EXT_KEY_THUMB_WIDTH = "s:file_ext_key_thumb_width";
        String FILE_EXT_KEY_THUMB_HEIGHT = "s:file_ext_key_thumb_height";
        //图片预览图
        String FILE_EXT_KEY_PREVIEW_URL = "s:file_ext_key_preview_url";
        String FILE_EXT_KEY_PREVIEW_WIDTH = "s:file_ext_key_preview_width";
        String FILE_EXT_KEY_PREVIEW_HEIGHT = "s:file_ext_key_preview_height";
        //文件的加密
        String FILE_EXT_KEY_NEED_ENCRYPT = "s:file_ext_key_need_encrypt";
        /**
         * The encryption flag is kept as the strings "1" and "0", not as a boolean.
         */
        String FILE_EXT_VALUE_NEED_ENCRYPT_YES = "1";
        String FILE_EXT_VALUE_NEED_ENCRYPT_NO = "0";
    }

}
