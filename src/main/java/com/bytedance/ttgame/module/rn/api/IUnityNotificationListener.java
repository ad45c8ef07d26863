/*
 * Listener through which Unity registration updates arrive as a UnityMessage.
 */
package com.bytedance.ttgame.module.rn.api;

import com.bytedance.ttgame.module.rn.api.model.UnityMessage;

public interface IUnityNotificationListener {

    /**
     * Unity注册回调监听
     */
    public void OnUnityRegisterUpdateListener(UnityMessage unityMessage);

}
