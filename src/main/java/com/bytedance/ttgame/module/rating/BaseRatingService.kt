/*
 * Decides whether to show an in-app rating prompt and then drives it. The newer showRatingView
 * overload fetches remote settings and parses a JSON list of channel/market entries. The entries
 * that match the current channel and pass checkMarket set up RatingManager and call the subclass's
 * initMarket. They then register a ready hook and show the praise dialog, either directly or after
 * a server check. The deprecated overloads only forward to a RatingController. A subclass must
 * supply initMarket and may narrow checkMarket.
 */
package com.bytedance.ttgame.module.rating

import android.app.Activity

import com.bytedance.praisedialoglib.callback.IPraiseDialogCallback
import com.bytedance.ttgame.framework.module.spi.IReleasable
import com.bytedance.ttgame.module.rating.api.IRatingService
import com.bytedance.ttgame.module.rating.api.IRatingViewCallback
import com.bytedance.ttgame.module.rating.api.callback.CustomDialogManager
import com.bytedance.ttgame.module.rating.api.callback.ICustomRatingDialog
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig
import com.bytedance.ttgame.module.rating.configration.PraiseDialogConfigImpl
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.google.gson.Gson

import app.main.SettingsManager

import app.optional.rating.DialogResultCallback
import app.optional.rating.PraiseDialogCfgManager
import app.optional.rating.PraiseDialogController
import app.optional.rating.PraiseDialogReadyCallback
import app.optional.rating.RatingManager

import optional.rating.RatingChannelInfo
import optional.rating.RatingController

import timber.log.Timber

abstract class BaseRatingService : IReleasable, IRatingService {

    private val RATING_TAG = "gsdk_rating"
    private val SETTINGS_ID = "gsdk_rating_channel"
    /**
     * The state code from requestDialogState that allows the praise dialog to be shown; any other
     * value shows nothing.
     */
    private val DIALOG_ENABLE = 100
    /**
     * This is read once when the service is built and passed as the event source on every
     * showPraiseDialog call.
     */
    private val praiseEventFrom: String = SdkCoreData.getInstance().config.appId;

    private val ratingManager = RatingController()

    /**
     * This stays null until setCustomUICallback is called; while it is null, a ready dialog
     * notifies no one.
     */
    private var mCustomRatingListener: ICustomRatingDialog? = null

    /**
     * The default accepts every market, including a null package; a subclass can return false to
     * skip that entry.
     */
    open fun checkMarket(activity: Activity, marketPackage: String?): Boolean {
        return true
    }

    /**
     * This runs after RatingManager.init and before the ready hook is registered, each time a
     * channel entry passes.
     */
    abstract fun initMarket()

    /**
     * This replaces any earlier listener; the new one is used by any ready hook that fires
     * afterwards.
     */
    override fun setCustomUICallback(customRatingDialogListener: ICustomRatingDialog) {
        // 设置接口
        mCustomRatingListener = customRatingDialogListener
    }

    /**
     * The callback runs once per parsed entry, so an empty list shows nothing. On any exception,
     * including a missing setting that parses to null, it runs once with (true, null).
     */
    private fun checkSettingsChannel(callback: (isCurrentChannel: Boolean, packageName: String?) -> Unit) {
        SettingsManager.fetchSettings { setting ->
            try {
                val channels = setting?.appSettings?.getString(SETTINGS_ID)
                val list = Gson().fromJson<List<RatingChannelInfo>>(channels,
                        MarketListTypeToken().type
                )
                list.forEach {
                    callback.invoke(
                            it.getChannel() == SdkCoreData.getInstance().config.channelOp,
                            it.getMarket()
                    )

                }
            } catch (e: Exception) {
                Timber.tag(RATING_TAG).d(e.toString())
                callback.invoke(true, null)
            }
        }
    }

    @Deprecated("230版本后废弃")
    override fun showRatingView(activity: Activity, callback: IRatingViewCallback) {
        Timber.tag(RATING_TAG).i("showRatingView.")
        ratingManager.show(activity, callback)
    }

    @Deprecated("230版本后废弃")
    override fun onRelease() {
        Timber.tag(RATING_TAG).i("onRelease.")
        ratingManager.dismissDialog()
    }

    @Deprecated("230版本后废弃")
    override fun dismissRatingView() {
        Timber.tag(RATING_TAG).i("dismissRatingView.")
        ratingManager.dismissDialog()
    }

    /**
     * Android 底 SDK 评论
     */
    override fun showRatingView(activity: Activity, config: IRatingConfig) {
        // Settings are initialised before checkSettingsChannel fetches them.
        SettingsManager.initSettings2(activity)

        // When several entries match, the whole set-up and show sequence runs once for each.
        checkSettingsChannel { isCurrentChannel, packageName ->
            if (isCurrentChannel && checkMarket(activity, packageName)) {

                RatingManager.getInstance().init(PraiseDialogConfigImpl(config), activity.application)

                initMarket()

                // The ready hook stores the dialog callback in CustomDialogManager first, so the
                // custom UI can reach it when onCustomRatingShow fires.
                PraiseDialogCfgManager.getInstance().setPraiseDialogReadyCallback(object : PraiseDialogReadyCallback {
                    override fun onPraiseDialogReady(callback: IPraiseDialogCallback) {
                        CustomDialogManager.instance.iPraiseDialogCallback = callback
                        mCustomRatingListener?.onCustomRatingShow()
                    }

                })

                // When serverJudge is true, the dialog waits for the server state; for example,
                // state 100 shows it and any other state skips it.
                if (config.serverJudge()) {
                    PraiseDialogController.getInstance()
                            .requestDialogState(0, 0,
                                    object : DialogResultCallback {
                                        override fun onDialogResult(
                                                state: Int,
                                                msg: String
                                        ) {
                                            if (state == DIALOG_ENABLE) {
                                                PraiseDialogController.getInstance()
                                                        .showPraiseDialog(
                                                                activity,
                                                                praiseEventFrom
                                                        )
                                            }
                                        }
                                    })
                } else {
                    PraiseDialogController.getInstance().showPraiseDialog(activity, praiseEventFrom)
                }

            }
        }

    }
}
