package com.bytedance.ttgame.module.location.api.model.lbs;

/**
 * Ordinal order matters if codes are compared by ordinal; append new values at the end.
 */
public enum ErrorCode {
    SUCCESS,
    PERMISSION_DENY_ERROR, // 权限获取失败
    GPS_NOT_OPEN_ERROR, // GPS未打开
    NET_ERROR, // 网络问题
    NOT_LOGIN_ERROR, // 未登陆
    GET_LOCATION_FAILED_ERROR, // 获取定位失败
    REPORT_LOCATION_ERROR, // 上报定位数据失败
    PARAM_INVALID_ERROR, // 定位参数非法
    GET_NEAR_POI_DATA_ERROR, // 获取附近点错误
    DEL_POI_DATA_ERROR, // 删除点位错误
}
