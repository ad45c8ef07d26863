/*
 * Declares the contract between a game and a separate page layer: setup and bundle copying,
 * opening and closing windows, pushing events and game state, and looking up config, activity
 * notices, scene data and market URLs. Most members take the game's Activity; lookups report back
 * through listener interfaces, getSceneData returns its rows directly, and three methods return a
 * Boolean.
 */
package com.bytedance.ttgame.module.rn.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.IService
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo

import app.main.CommonBridgeInterface

interface IRNService : IService {

    fun init(context: Application, config: SdkConfig)

    fun registerRNUnityNotificationListener(listener: IUnityNotificationListener)
    fun openPage(context: Activity, bundle: Bundle)
    fun notifyIconClickSceneDid(gameActivity: Activity)
    fun gameWarDidFinish(context: Activity)
    /**
     * params and windowToken are untyped strings, so their format is agreed outside this
     * interface.
     */
    fun sendEventToRN(
        gameActivity: Activity,
        eventName: String,
        params: String,
        windowToken: String
    )

    fun registerRNAPI(api: CommonBridgeInterface)

    fun gameHomeDidLoadWithRoleId(gameActivity: Activity, info: GmUploadInfo)
    fun updateGameConfig(gameActivity: Activity, info: GmUploadInfo)
    fun initBundlePackages(gameActivity: Activity)

    /**
     * Returns rows directly as mutable string maps rather than through a listener.
     */
    fun getSceneData(gameActivity: Activity, type: String): MutableList<MutableMap<String, String>>
    fun queryConfigValueByKey(gameActivity: Activity, url: String, callback: IConfigLoadListener)
    fun queryActivityNotifyById(gameActivity: Activity, id: String , callback: IConfigLoadListener)
    fun queryActivityNotifyByType(
        gameActivity: Activity,
        type: String,
        callback: IConfigLoadListener
    )

    fun queryActivityNotify(gameActivity: Activity, callback: IConfigLoadListener)

    fun openFaceVerify(
        gameActivity: Activity,
        type: String,
        listener: IActivityListener
    )

    /**
     * Reports through IMarketListener, the type fetchActivityUrlById also uses, not
     * openFaceVerify's IActivityListener.
     */
    fun openFaceCheck(
        gameActivity: Activity,
        type: String,
        listener: IMarketListener
    )

    fun appOpenMarketUrl(
        gameActivity: Activity,
        url: String,
        inGameId: String,
        listener: IRNPageListener
    ): Boolean

    /**
     * Shorter overload without an in-game id or IRNPageListener.
     */
    fun appOpenMarketUrl(gameActivity: Activity, url: String): Boolean

    fun closeRNWindow(
        gameActivity: Activity,
        windowToken: String,
        listener: WindowListener
    ): Boolean

    fun copyCommonBundle(context: Context)
    fun fetchActivityUrlById(id: String, markets: IMarketListener)

    fun invitationPreBind(gameActivity: Activity)
}
