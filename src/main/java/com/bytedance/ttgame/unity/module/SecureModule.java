/*
 * Bridges Unity calls to the ISecureService component, which is looked up through ComponentsHelper
 * on every call. Header retrieval and the packet text read and write are synchronous; setting
 * priority and user info returns nothing to Unity. Packet bytes cross the bridge as Base64 text,
 * encoded on read and decoded on write.
 */
package com.bytedance.ttgame.unity.module;

import android.util.Base64;

import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

/**
 * Provide call of GP interface in Unity.
 */
public class SecureModule implements BaseModule {


    @UNBridgeMethod(callName = "requestSecureHeader", sync = true)
    public String getSecureHeaders() {
        SdkLog.i("SdkInteraction","getSecureHeaders");
        return ComponentsHelper.getComponent(ISecureService.class).getSecureHeaders();
    }

    @UNBridgeMethod(callName = "readPacketText", sync = true)
    public String readPacketText() {
        byte[] packet = ComponentsHelper.getComponent(ISecureService.class).getGPPacketText();
        // Base64.DEFAULT inserts line breaks into long output; writePacketText decodes with the
        // same flag, which accepts them.
        return new String(Base64.encode(packet, Base64.DEFAULT));
    }

    @UNBridgeMethod(callName = "writePacketText", sync = true)
    public int writePacketText(@UNBridgeParam("data") String data) {
        // The service's int result from the upload is returned directly to Unity.
        return ComponentsHelper.getComponent(ISecureService.class).uploadPacketText(Base64.decode(data, Base64.DEFAULT));
    }

    @UNBridgeMethod(callName = "setPriority")
    public void setPriority(@UNBridgeParam("data") int priority) {
        SdkLog.i("SdkInteraction","setPriority---data="+priority);
        ComponentsHelper.getComponent(ISecureService.class).setPriority(priority);
    }

    @UNBridgeMethod(callName = "setUserInfo")
    public void setUserInfo(@UNBridgeParam("userType") int userType,
                            @UNBridgeParam("roleId") String roleId,@UNBridgeParam("serverId") String serverId) {
        SdkLog.i("SdkInteraction","setUserInfo---userType="+userType+"---roleId="+roleId+"---serverId="+serverId);
        ComponentsHelper.getComponent(ISecureService.class).setUserInfo(userType,roleId,serverId);
    }
}
