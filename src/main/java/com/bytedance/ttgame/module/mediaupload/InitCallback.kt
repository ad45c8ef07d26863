package com.bytedance.ttgame.module.mediaupload

import app.main.SdkModuleRegistry
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback
import com.bytedance.ttgame.module.secure.api.ISecureService

/** Once the SDK's init is done, asks the security module whether this is an emulator. */
class InitCallback : SdkModuleRegistry.Callback {
    override fun onInitFinished() {
        // With no security service this does nothing and isEmulator keeps its value.
        ServiceManager.get().getService(ISecureService::class.java)?.isEmulator(object : ISecureEmulatorCallback {
            override fun OnSuccess(isEmulator: Boolean, offlineId: String?) {
                MediaUploadService.isEmulator = isEmulator
            }

            // A failed check leaves isEmulator as it was.
            override fun OnFailed(errorCode: Int, error: String?) {
            }
        })
    }
}
