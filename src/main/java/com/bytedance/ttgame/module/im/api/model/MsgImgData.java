package com.bytedance.ttgame.module.im.api.model;

/**
 * 图片消息内容
 */
public class MsgImgData {
    /**
     * 原图的url
     */
    public String originUrl;

    /**
     * 本地地址
     */
    public String localPath;

    /**
     * type
     */
    public String type;

    /**
     * mimeType
     */
    public String mimeType;

    /**
     * 图片原图md5
     */
    public String md5;

    /**
     * 缩略图的url
     */
    public String thumbUrl;

    /**
     * 缩略图的高度
     */
    public int thumbHeight;

    /**
     * 缩略图的宽度
     */
    public int thumbWidth;

    /**
     * 预览图的url
     */
    public String previewUrl;

    /**
     * 预览图的高度
     */
    public int previewHeight;

    /**
     * 预览图的宽度
     */
    public int previewWidth;

    /**
     * 图片原图的高度
     */
    public int imageHeight;

    /**
     * 图片原图的宽度
     */
    public int imageWidth;

}
