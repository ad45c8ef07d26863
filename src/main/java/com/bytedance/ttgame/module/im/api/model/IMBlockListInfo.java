/*
 * One page of the block list, with a more-pages flag and a next cursor.
 */
package com.bytedance.ttgame.module.im.api.model;

import java.util.List;

/**
 * 用户的黑名单列表
 */
public class IMBlockListInfo {
    public boolean hasMore;

    public long nextCursor;

    public List<IMBlockUserInfo> userList;
}
