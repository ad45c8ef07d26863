/*
 * Lets the game side switch on optional feature modules over UNBridge. Each bridge method, bound
 * under a register call name, builds one module around the shared GameApplication and passes it to
 * UNBridge.registerModule. isOptionalModuleEnabled checks by class name whether a service
 * interface, such as one named by the SERVICE_ constants, can be loaded. addPushCallback attaches
 * a push callback to the push service looked up by name. The only state is the application handed
 * to each module.
 */
package com.bytedance.ttgame.unity.optional;

import android.content.Context;

import com.bytedance.ttgame.module.push.api.IPushService;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.optional.im.ImModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.annotation.UNBridgeMethod;

public class OptionalModuleCompat implements BaseModule {

    /**
     * Fully qualified service interface names, suitable for isOptionalModuleEnabled and for
     * name-based lookups such as the push service in addPushCallback.
     */
    public static final String SERVICE_IM = "com.bytedance.ttgame.module.im.api.IIMService";
    public static final String SERVICE_PUSH = "com.bytedance.ttgame.module.push.api.IPushService";
    public static final String SERVICE_RN = "com.bytedance.ttgame.module.rn.api.IRNService";
    public static final String SERVICE_RTC = "com.bytedance.ttgame.module.rtc.api.IRtcService";
    public static final String SERVICE_SHARE = "com.bytedance.ttgame.module.share.api.IShareService";
    public static final String SERVICE_UDP = "com.bytedance.ttgame.module.udp.api.IUdpService";
    public static final String SERVICE_MEDIAUPLOAD = "com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService";

    private GameApplication mApplication;

    public OptionalModuleCompat(GameApplication application) {
        this.mApplication = application;
    }

    /**
     * Class.forName both loads and initializes the named class. A class absent from the build
     * throws ClassNotFoundException, whose stack trace is printed, and yields false. Only that
     * exception is handled here; any other throwable propagates to the caller.
     */
    public static boolean isOptionalModuleEnabled(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @UNBridgeMethod(callName = "registerVoice")
    public void registerVoiceModule() {
        SdkLog.v("SdkInteraction", "registerVoiceModule");
        // Each register method creates a new module instance per call, so calling the same
        // register name twice hands UNBridge a second instance.
        UNBridge.registerModule(new VoiceModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerDownload")
    public void registerDownloadModule() {
        SdkLog.v("SdkInteraction", "registerDownloadModule");
        UNBridge.registerModule(new DownloadModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerUpgrade")
    public void registerUpgrade() {
        SdkLog.v("SdkInteraction", "registerUpgradeModule");
        UNBridge.registerModule(new UpgradeModule(mApplication));
    }


    @UNBridgeMethod(callName = "registerShare")
    public void registerShareModule() {
        SdkLog.v("SdkInteraction", "registerShareModule");

        UNBridge.registerModule(new ShareModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerReplay")
    public void registerScreenRecordModule() {
        SdkLog.v("SdkInteraction", "registerScreenRecordModule");

        UNBridge.registerModule(new ScreenRecordModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerRating")
    public void registerRatingModule() {
        SdkLog.v("SdkInteraction", "registerRatingModule");

        UNBridge.registerModule(new RatingModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerTranslate")
    public void registerTranslateModule() {
        SdkLog.v("SdkInteraction", "registerTranslateModule");

        UNBridge.registerModule(new TranslateModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerAd")
    public void registerAdModule() {
        SdkLog.v("SdkInteraction", "registerAdModule");

        UNBridge.registerModule(new AdModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerUdp")
    public void registerUdpModule() {
        SdkLog.v("SdkInteraction", "registerUdpModule");

        UNBridge.registerModule(new UdpModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerGPMMonitor")
    public void registerGPMMonitorModule() {
        SdkLog.v("SdkInteraction", "registerGPMMonitor");
        UNBridge.registerModule(new GPMMonitorModule(mApplication));
    }

    public static void addPushCallback(Context context) {
        // The service is looked up by the SERVICE_PUSH name string rather than by class and cast
        // to IPushService. The callback is built from the passed Context, and the method uses no
        // instance state, so it is static and needs no OptionalModuleCompat.
        IPushService iPushService = (IPushService) ComponentsHelper.getComponent(SERVICE_PUSH);
        iPushService.addPushCallback(new UnityPushCallback(context));
    }

    @UNBridgeMethod(callName = "registerReactNative")
    public void registerReactNativeModule() {
        SdkLog.v("SdkInteraction", "registerReactNative");

        UNBridge.registerModule(new ReactNativeModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerMediaUpload")
    public void registerMediaUpload() {
        SdkLog.v("SdkInteraction", "registerMediaUpload");
        // The MediaUploadModule registered here then registers its own progress and completion
        // events each time one of its upload methods is called.
        UNBridge.registerModule(new MediaUploadModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerIm")
    public void registerImModule() {
        SdkLog.v("SdkInteraction", "registerImModule");
        UNBridge.registerModule(new ImModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerEmoticon")
    public void registerEmoticonModule() {
        SdkLog.v("SdkInteraction", "registerEmoticonModule");

        UNBridge.registerModule(new EmoticonModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerLocation")
    public void registerLocationModule() {
        SdkLog.v("SdkInteraction", "registerLocationModule");

        UNBridge.registerModule(new LocationModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerAdjust")
    public void registerAdjust() {
        SdkLog.v("SdkInteraction", "registerAdjust");

        UNBridge.registerModule(new AdjustModule(mApplication));
    }

    @UNBridgeMethod(callName = "registerDebugSdk")
    public void registerDebugSdkModule() {
        SdkLog.v("SdkInteraction", "registerDebugSdkModule");

        UNBridge.registerModule(new DebugSdkModule(mApplication));
    }

}
