/*
 * Copies one page of notice-service bulletins into the GMBulletin model Unity reads. The paging
 * numbers carry over as they are, and each notice becomes a GMBulletinItem whose fields are copied
 * one to one, kept in the service's order.
 */
package com.bytedance.ttgame.unity.data.mapper;

import com.bytedance.ttgame.module.notice.api.ResponseData;
import com.bytedance.ttgame.unity.data.model.GMBulletin;

import java.util.ArrayList;

/** The notice service's page of bulletins as the game's GMBulletin. */
public class GMBulletinMapper {
    public static GMBulletin convert(ResponseData data) {
        GMBulletin bulletin = new GMBulletin();
        bulletin.totalPage = data.totalPage;
        bulletin.pageSize = data.pageSize;
        bulletin.currentPage = data.currentPage;
        // The list is created before the null check, so a page with no notices still yields an
        // empty list rather than null.
        bulletin.bulletinItems = new ArrayList<>();
        if (data.list != null) {
            for (ResponseData.Notice notice : data.list) {
                GMBulletin.GMBulletinItem item = new GMBulletin.GMBulletinItem();
                // Some field names differ between the two models: id becomes bID, targetUrl
                // becomes targetURL and imageUrl becomes imageURL.
                item.bID = notice.id;
                item.priority = notice.priority;
                item.extra = notice.extra;
                item.scene = notice.scene;
                item.title = notice.title;
                item.frequency = notice.frequency;
                item.times = notice.times;
                item.content = notice.content;
                item.stick = notice.stick;
                item.expireTime = notice.expireTime;
                item.encoding = notice.encoding;
                item.tab = notice.tab;
                item.targetURL = notice.targetUrl;
                item.imageInfoJson = notice.imageInfoJson;
                item.imageURL = notice.imageUrl;
                item.buttonText = notice.buttonText;
                item.startTime = notice.startTime;
                item.language = notice.language;
                bulletin.bulletinItems.add(item);
            }
        }
        return bulletin;
    }
}
