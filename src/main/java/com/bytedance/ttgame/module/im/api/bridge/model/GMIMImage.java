/*
 * Image description with origin, preview and thumbnail URLs and sizes; GMIMMessage.getImage fills
 * every field, while GMIMSendMessage.constructImageMessage fills sizes, format and MD5 but leaves
 * the URLs null.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.support.annotation.Keep;

@Keep
public class GMIMImage {
    public String imageFormat;
    public String originImageURL;
    public String originMD5;

    public String previewImageURL;
    public String thumbImageURL;

    public int imageWidth;
    public int imageHeight;
    public int thumbImageWidth;
    public int thumbImageHeight;
    public int previewImageWidth;
    public int previewImageHeight;
    public String mimeType;

    public GMIMImage() {

    }
}
