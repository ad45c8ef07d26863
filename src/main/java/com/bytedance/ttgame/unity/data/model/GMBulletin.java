/*
 * Plain data holder for one page of bulletins: page counters plus a list of items, each with text,
 * scheduling, image, button and language fields. It has no behaviour; callers read and write the
 * public fields directly.
 */
package com.bytedance.ttgame.unity.data.model;

import java.util.List;

public class GMBulletin {
    public int totalPage;
    public int pageSize;
    public int currentPage;
    public List<GMBulletinItem> bulletinItems;

    public static class GMBulletinItem{
        public String bID;
        public int priority;
        public String extra;
        public int scene;
        public String title;
        public int frequency;
        public int times;
        public String content;
        public boolean stick;
        public double expireTime;
        public String encoding;
        public String tab;
        public String targetURL;
        public String imageInfoJson;
        public String imageURL;
        public String buttonText;
        public double startTime;
        public String language;
    }
}
