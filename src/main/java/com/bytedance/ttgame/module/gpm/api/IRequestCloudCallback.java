/*
 * Receives requestGraphicLevel's fetched level as text, or a code with a message.
 */
package com.bytedance.ttgame.module.gpm.api;

public interface  IRequestCloudCallback {
     void requestCloudSuccess(String gpm_level);

     void requestCloudFailed(int errorCode, String error);
}
