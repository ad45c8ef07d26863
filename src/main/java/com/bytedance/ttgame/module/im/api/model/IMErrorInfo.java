package com.bytedance.ttgame.module.im.api.model;

/**
 * IM请求错误信息
 */

public class IMErrorInfo {

    /**
     * 响应code
     */
    public int code;


    /**
     * 响应返回的自定义数据
     */
    public String extraInfo;

    /**
     * 响应状态
     */
    public int status;


    /**
     * 响应返回审核code
     */
    public long checkCode;

    /**
     * 响应返回审核信息
     */
    public String checkMsg;
}
