package com.bytedance.ttgame.unity.optional.im.model;

/** An image the user chose: its path, format, MIME type and size. */
public class IMImageInfo {
    public String imagePath;
    public String format;
    public String mime;
    /**
     * The width and height of the image; both are 0 until they are set.
     */
    public int imageWidth;
    public int imageHeight;
}
