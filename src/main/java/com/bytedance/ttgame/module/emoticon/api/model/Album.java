package com.bytedance.ttgame.module.emoticon.api.model;

import java.util.List;

/** An emoticon album as the game server lists it. */
public class Album {
    public String id;
    public String name;
    /**
     * Once loaded, each emoticon's albumId is set to this album's id.
     */
    public List<Emoticon> emoticons;
}
