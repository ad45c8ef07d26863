/*
 * One page of messages plus cursors for the next and previous pages.
 */
package com.bytedance.ttgame.module.im.api.model;

import java.util.List;

public class IMMsgPageData {
    public List<IMMessage> messageList;
    public long nextCursor;  //下一个cursor
    public long preCursor;  //上一个cursor
}
