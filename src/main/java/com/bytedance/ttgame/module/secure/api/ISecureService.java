/*
 * Declares the security module's calls. The host gives it device ids, user info, session and
 * priority. It asks for the emulator verdict through a callback, shows a check-code dialog with
 * its own callback, and passes packet data in and out as byte arrays.
 */
package com.bytedance.ttgame.module.secure.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IService;

/** The security module: tells whether the game runs on an emulator. */
public interface ISecureService extends IService {
    void isEmulator(ISecureEmulatorCallback emulatorCallback);

    void setParams(String openUDID, String clientUDID);

    void setUserInfo(int userType, String roleId, String challengerUid);

    void setSession(String session);

    void reportNow(String issueType);

    void popCheckCode(Activity context, String token, String image, int fontSize, PopCheckCodeCallback callback);

    String getSecureHeaders();

    byte[] getGPPacketData();

    byte[] getGPPacketText();

    int uploadPacketData(byte[] data);

    int uploadPacketText(byte[] data);

    void setPriority(int priority);

    long emulatorJudgmentWaitTime();

    boolean canShowVisitor();

    void onRelease();
}
