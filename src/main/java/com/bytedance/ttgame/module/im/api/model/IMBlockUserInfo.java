package com.bytedance.ttgame.module.im.api.model;

/**
 * 用户信息
 */
public class IMBlockUserInfo {

    /**
     * 用户id
     */
    public long userId;

    /**
     * 加入黑名单的时间
     */
    public long createTime;

}
