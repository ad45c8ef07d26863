package com.bytedance.ttgame.module.mediaupload

import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

/** Makes the service's network client for the SDK's API host, when it is first used. */
object RetrofitLoader : () -> IRetrofit {
    /**
     * Each invoke asks for a new client, so holding one is the caller's part.
     */
    override fun invoke(): IRetrofit = ServiceManager.get().getService(IRetrofitService::class.java)
        .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
}
