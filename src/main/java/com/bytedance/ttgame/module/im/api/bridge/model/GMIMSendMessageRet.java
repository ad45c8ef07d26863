/*
 * Result holder for a send attempt, combining check details, the file-upload error code and
 * message, block-list status and a result code.
 */
package com.bytedance.ttgame.module.im.api.bridge.model;

import android.support.annotation.Keep;

@Keep
public class GMIMSendMessageRet {
    public long checkCode;
    public String checkMessage;
    public String extraInfo;
    public int fileUploadErrorCode;
    public int blockListStatus;
    public int resultCode;
    public String fileUploadErrorMessage;
    public GMIMSendMessageRet() {

    }
}
