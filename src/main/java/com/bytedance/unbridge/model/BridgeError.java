/*
 * Groups the bridge's integer error codes as constants; the values 100 to 103 are all distinct,
 * with 102 declared last.
 */
package com.bytedance.unbridge.model;

public class BridgeError {
    //错误码
    /**
     * 方法不存在
     */
    public static final int ERROR_UNSUPPORT = 100;

    /**
     * 异步回调同步方法 catch 100
     */
    public static final int ERROR_NOT_SUPPORT_SYNC = 101;

    public static final int ERROR_NOT_SUPPORT_ASYN = 103;

    /**
     * 缺少必须参数
     */
    public static final int ERROR_LACK_PARAM = 102;
}
