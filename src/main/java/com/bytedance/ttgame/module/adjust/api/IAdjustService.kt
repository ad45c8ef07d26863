/*
 * Adjust attribution as a framework IService: setup with SdkConfig, forwarding of deep links and
 * push tokens, the adid, and custom and pay events.
 */
package com.bytedance.ttgame.module.adjust.api

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.spi.IService
import org.json.JSONObject

/**
 *  Adjust Service
 */
interface IAdjustService: IService {
  fun init(context: Context, config: SdkConfig)

  fun appWillOpenUrl(uri: Uri, context: Context)

  fun setPushToken(token: String, context: Context)

  /** 获取用户的adid */
  fun getAdid(): String

  /**
   * All three parameters are nullable, unlike the Context-taking event methods below.
   */
  fun onEventWithAdjust(eventTypeName:String?, eventToken:String?, params: JSONObject?)

  fun sendAnalyticsEvent(context: Context, eventName: String, params: Bundle)

  fun sendPayAnalyticsEvent(context: Context, eventName: String, value: Float, currency: String)
}
