/*
 * Singleton that registers bridge modules with BridgeManager. The clipboard and gallery modules
 * are always added. The share, speech recognition and network diagnosis modules are each added
 * only when Class.forName finds their service interface. The registered set therefore follows
 * whichever optional modules are on the classpath.
 */
package app.main;

import com.bytedance.ttgame.module.bridge.base.type.NetDiagnoseBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.ShareBridgeModule;
import com.bytedance.ttgame.module.bridge.base.type.SpeechRecognitionBridgeModule;

import timber.log.Timber;

public class BridgeModuleRegistrar implements ModuleRegistrar{

    private BridgeModuleRegistrar(){}

    static class Holder {
        public static BridgeModuleRegistrar INSTANCE = new BridgeModuleRegistrar();

        private Holder() {}
    }

    public static final BridgeModuleRegistrar getInstance(){
        return Holder.INSTANCE;
    }

    @Override
    public void register() {
        BridgeManager.INSTANCE.registerModule(new ClipboardBridgeModule());
        BridgeManager.INSTANCE.registerModule(new GalleryBridgeModule());

        // A missing class makes forName throw, which leaves shareClass null and skips share
        // registration.
        Class shareClass = null;
        try {
            shareClass = Class.forName("com.bytedance.ttgame.module.share.api.IShareService");
        } catch (Exception e) {
            shareClass = null;
            Timber.tag("gsdk_bridge").d("share module not exist");
            e.printStackTrace();
        }

        if(shareClass != null){
            Timber.tag("gsdk_bridge").d("share module exist");
            BridgeManager.INSTANCE.registerModule(new ShareBridgeModule());
        }


        try {
            // forName throws before the register call when the class is absent, so the module is
            // never constructed in that case.
            Class.forName("com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService");
            BridgeManager.INSTANCE.registerModule(new SpeechRecognitionBridgeModule());
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("voice module not exist ==>" + e.getMessage() );
        }

        try {
            Class.forName("com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService");
            // Success is logged only after registration. An exception while constructing the
            // module also lands in the catch and is logged as "not exist".
            BridgeManager.INSTANCE.registerModule(new NetDiagnoseBridgeModule());
            Timber.tag("gsdk_bridge").d("netdiagnose module exist");
        } catch (Exception e) {
            Timber.tag("gsdk_bridge").d("netdiagnose module not exist ==>" + e.getMessage() );
        }
    }
}
