package com.bytedance.ttgame.module.share.api.entity;

import android.os.Bundle;

import com.bytedance.ttgame.module.share.api.panel.TTShareItemType;

/** The outcome of a share: 10000 is success, any other code an error of the share SDK. */
public class TTShareResult {
    public int errorCode;
    public int detailErrorCode;
    public String errorMsg;
    public TTShareItemType shareType;
    public String transaction;
    public Bundle extraBundle;

    /**
     * Only errorCode and shareType are set here; detailErrorCode stays 0, and errorMsg,
     * transaction and extraBundle stay null until assigned.
     */
    public TTShareResult(int errorCode, TTShareItemType shareType) {
        this.errorCode = errorCode;
        this.shareType = shareType;
    }
}
