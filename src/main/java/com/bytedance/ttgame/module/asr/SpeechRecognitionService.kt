/*
 * Records speech through the SpeechEngine singleton, uploads each recognized clip through a
 * VoiceMessageService, and plays stored voices back. init checks the OS level, sets up settings
 * and registers engine callbacks, then asks for RECORD_AUDIO; only once it is granted does prepare
 * build the voice service and, after settings are fetched, start the engine with a cluster name.
 * The engine's init callback sets initSuccess, which the record, stop, cancel and unInit methods
 * check first. Each recognition result goes through uploadVoice to the listener.
 */
package com.bytedance.ttgame.module.asr

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import com.bytedance.news.common.settings.api.SettingsData
import com.bytedance.ttgame.framework.module.spi.ServiceManager
import com.bytedance.ttgame.module.asr.api.ASRInitConfig
import com.bytedance.ttgame.module.asr.api.ASRResult
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService
import com.bytedance.ttgame.module.asr.entity.RecognitionResult
import com.bytedance.ttgame.module.rtc.api.IRtcService
import com.bytedance.ttgame.module.voice.VoiceMessageService
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig
import app.main.SettingsManager
import app.optional.voice.AudioOccupyChecker
import app.optional.voice.SpeechEngine
import com.google.gson.Gson
import timber.log.Timber
import java.util.concurrent.TimeUnit

class SpeechRecognitionService : ISpeechRecognitionService {

  /**
   * Activity from the init config, handed to the RTC service when its microphone is toggled.
   */
  private var mContext: Activity? = null

  private var mListener: ISpeechRecognitionListener? = null

  private var savePath: String? = null

  /**
   * Cluster used when the fetched settings lack gsdk_asr_cluster or the fetch yields null.
   */
  private val defaultCluster = "input"
  private var voiceMessageService: VoiceMessageService? = null
  private val mGson: Gson = Gson()
  /**
   * Written only by the engine init callback registered in extendHandler.
   */
  private var initSuccess = false

  companion object {
    const val TAG = "SpeechRecognitionService"
    const val SETTINGS_ID = "gsdk_asr_cluster"
    private const val DIR_NAME = "ASR"
  }

  override fun init(initConfig: ASRInitConfig) {
    mContext = initConfig.activity
    mListener = initConfig.initListener

    // check system version, it must be at least 21 first.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      mListener?.initFiled(
              -10001,
              "Current system version is not supported"
      )
      return
    }

    // init settings
    SettingsManager.initSettings2(initConfig.activity, true)

    // init extent handle
    extendHandler()

    // need to get RECORD_AUDIO permission before init engine.
    VoicePermissionUtil.requestPermissions(
      initConfig.activity,
      arrayOf(Manifest.permission.RECORD_AUDIO)
    ) { result, permission ->
      if (result) {
        // A denial reports the first permission not granted, with the same -10001 code as the
        // version check.
        prepare(initConfig)
      } else {
        mListener?.let {
          val failMsg = String.format("doesn't grant %s permission", permission)
          it.initFiled(-10001, failMsg)
        }
      }
    }
  }

  override fun startRecord() {
    if (!initSuccess) {
      mListener?.engineError(-10002, "Uninitialized Engine")
      return
    }

    // Code -10003 is reported when audio is unavailable, before the RTC microphone is touched.
    if (!AudioOccupyChecker.isAvailable()) {
      mListener?.engineError(-10003, "Audio be occupy")
      return
    }

    val rtcService = ServiceManager.get().getService(IRtcService::class.java)
    // Called with true before recording; stop, cancel and unInit call it with false.
    rtcService.disableMicrophone(mContext, true)
    SpeechEngine.getInstance().startRecording()
  }

  override fun stopRecord() {
    if (!initSuccess) {
      mListener?.engineError(-10002, "Uninitialized Engine")
      return
    }
    val rtcService = ServiceManager.get().getService(IRtcService::class.java)
    rtcService.disableMicrophone(mContext, false)
    SpeechEngine.getInstance().stopRecording()
  }

  override fun cancelRecord() {
    if (!initSuccess) {
      mListener?.engineError(-10002, "Uninitialized Engine")
      return
    }
    val rtcService = ServiceManager.get().getService(IRtcService::class.java)
    rtcService.disableMicrophone(mContext, false)
    SpeechEngine.getInstance().cancelRecording()
  }

  override fun unInit() {
    if (!initSuccess) {
      mListener?.engineError(-10002, "Uninitialized Engine")
      return
    }
    val rtcService = ServiceManager.get().getService(IRtcService::class.java)
    rtcService.disableMicrophone(mContext, false)
    SpeechEngine.getInstance().release()
  }

  /**
   * Does nothing until prepare has created voiceMessageService, so not before permission is
   * granted.
   */
  override fun playVoice(voiceIds: List<String>) {
    voiceMessageService?.play(voiceIds)
  }

  override fun stopVoice() {
    voiceMessageService?.stop()
  }

  private fun extendHandler() {
    // callback for init
    SpeechEngine.getInstance().setInitCallback { success -> initSuccess = success }

    // callback for recognition result.
    SpeechEngine.getInstance().setRecognitionCallback { voiceTime: Long, result: RecognitionResult? ->
          uploadVoice(voiceTime, result)
        }
  }

  private fun prepare(initConfig: ASRInitConfig) {
    savePath = getSavePath(initConfig.activity)

    // Stored voices expire after five minutes; play mode and listener come straight from the init
    // config.
    val builder =
        VoiceMessageConfig.Builder()
            .setVoiceStorePath(savePath)
            .setExpireTime(5, TimeUnit.MINUTES)
            .setPlayMode(initConfig.playMode)
            .setPlayVoiceListener(initConfig.playVoiceListener)
            .build()
    voiceMessageService = VoiceMessageService()
    voiceMessageService?.initWithConfig(initConfig.activity, builder)

    // The engine starts only inside this callback, so initSuccess stays false until the fetch
    // returns and the engine reports back.
    SettingsManager.fetchSettings { fetchResult: SettingsData? ->
      val cluster =
          fetchResult?.appSettings?.optString(SETTINGS_ID, defaultCluster) ?: defaultCluster
      // savePath was set at the top of prepare, and getSavePath returns a string that may be empty
      // but is never null.
      SpeechEngine.getInstance().initEngine(savePath!!, cluster, mListener)
    }
  }

  private fun uploadVoice(voiceTime: Long, result: RecognitionResult?) {
    // A null result is reported with code -10004 and no ASRResult.
    if (result == null) {
      mListener?.finalResultFailed(
          null,
          -10004,
          "Recognition result failed, reason is jsonFormatException"
      )
      return
    }

    // For example, a reqid of abc gives the voice id rec_abc.
    val voiceId = "rec_" + result.reqid
    // Only the first entry's text is used; an empty list gives empty text.
    val text = if (result.result.isNotEmpty()) (result.result[0] as RecognitionResult.ResultBean).text else ""

    voiceMessageService?.uploadVoice(voiceId, object : IUploadVoiceListener {
      override fun onUploadSuccess(voiceId: String) {
        // voiceTime is written into result before serializing, so the JSON carries it; the error
        // path leaves it unset and reports no voice id and a time of 0.
        result.voiceTime = voiceTime
        mListener?.finalResultSuccess(
                ASRResult(
                        text, voiceId, voiceTime, mGson.toJson(result)
                )
        )
      }

      override fun onError(errorCode: Int, errorMessage: String) {
        mListener?.finalResultFailed(
                ASRResult(
                        text, null, 0, mGson.toJson(result)
                ), errorCode, errorMessage
        )
      }
    })
  }

  /**
   * Gives the absolute path of the app's external ASR files directory, creating it if missing, or
   * an empty string when getExternalFilesDir returns null; a failed mkdir only logs, and the path
   * is still returned.
   */
  private fun getSavePath(context: Context): String {
    var savePath = ""
    val externalDir = context.getExternalFilesDir(DIR_NAME)
    if (externalDir != null) {
      if (!externalDir.exists()) {
        try {
          externalDir.mkdir()
        } catch (e: java.lang.Exception) {
          Timber.tag(TAG).e(e.toString())
        }
      }
      savePath = externalDir.absolutePath
    }
    return savePath
  }
}
