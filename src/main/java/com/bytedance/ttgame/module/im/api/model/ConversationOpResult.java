/*
 * Result holder handed to conversation operation callbacks: a status code plus an optional review
 * code, review message and extra info. The one-argument constructor sets only status, so checkCode
 * stays 0 and both strings stay null.
 */
package com.bytedance.ttgame.module.im.api.model;

/**
 * 获取会话操作结果回调
 */
public class ConversationOpResult {

    /**
     * 结果状态
     */
    public int status;

    /**
     * 审核code
     */
    public long checkCode;

    /**
     * 审核信息
     */
    public String checkMessage;

    /**
     * 扩展字段内容
     */
    public String extraInfo;

    public ConversationOpResult(int resultCode) {
        status = resultCode;
    }

    public ConversationOpResult(int resultCode, long checkCode, String checkMessage, String extraInfo) {
        status = resultCode;
        this.checkCode = checkCode;
        this.checkMessage = checkMessage;
        this.extraInfo = extraInfo;
    }
}
