package com.bytedance.ttgame.module.emoticon.api.model;

/** One emoticon: its image's URL, and its file under the base path once downloaded (else null). */
public class Emoticon {
    public String id;
    /**
     * Overwritten with its album's id when the albums load.
     */
    public String albumId;
    public String name;
    public String url;
    public String path;
}
