/*
 * Result passed to message operation callbacks: a status code, a review code and message, extra
 * info and a block-list status. The three-argument constructor chains to the four-argument one
 * with null extra info. No constructor sets blockListStatus, so it stays 0 until assigned.
 */
package com.bytedance.ttgame.module.im.api.model;

/**
 * 获取消息操作结果
 */
public class MsgOpResult {

    /**
     * 结果状态
     */
    public int resultCode;

    /**
     * 审核code
     */
    public long checkCode;

    /**
     * 审核信息
     */
    public String checkMessage;

    public String extraInfo;

    /**
     * 拉黑状态
     */
    public int blockListStatus;

    public MsgOpResult() {

    }

    public MsgOpResult(int resultCode, long checkCode, String checkMessage) {
        this(resultCode, checkCode, checkMessage, null);
    }

    public MsgOpResult(int status, long checkCode, String checkMessage, String extInfo) {
        this.resultCode = status;
        this.checkCode = checkCode;
        this.checkMessage = checkMessage;
        this.extraInfo = extInfo;
    }
}
