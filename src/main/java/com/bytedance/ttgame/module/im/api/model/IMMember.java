/*
 * Link between one user and one conversation, with a role, alias and sort order. The only
 * constructor takes the uid, so every other field keeps its default of null or 0 until assigned.
 */
package com.bytedance.ttgame.module.im.api.model;

/**
 * 会话关联的用户信息（用户-会话）
 */
public class IMMember {

    /**
     * 会话id
     */
    public String conversationId;

    /**
     * 用户id
     */
    public long uid;

    /**
     * 用户角色 如群主，群管理员,普通成员
     */
    public int role;

    /**
     * 名称
     */
    public String alias;

    /**
     * 会话类型
     */
    @Deprecated
    public int conversationType;

    /**
     * 安全用户id
     */
    @Deprecated
    public String secUid;

    /**
     * 排序值
     */
    public long sortOrder;

    public IMMember(long uid) {
        this.uid = uid;
    }
}
