/*
 * Exposes speech recognition, translation and voice playback to a script layer by method name, and
 * reports the engine's answers back as named events. invokeMethod maps each request string to an
 * ASR call, and each call fetches ISpeechRecognitionService from ServiceManager again instead of
 * keeping a reference. Events from this bridge flow only through the two listeners that initAsr
 * creates. RecognitionListener answers the init request once through its result callback and sends
 * later engine, recording and translation events through the inherited dispatchEvent.
 * VoicePlayListener turns playback progress and errors into events. Results travel as HashMaps
 * whose keys, such as code and message, are what the receiving side reads.
 */
package app.optional.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.asr.api.ASRInitConfig;
import com.bytedance.ttgame.module.asr.api.ASRResult;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionListener;
import com.bytedance.ttgame.module.asr.api.ISpeechRecognitionService;
import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.main.CommonBridgeInterface;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RnVoiceBridge extends CommonBridgeInterface {
  public static final String TAG = "RNVoideBridge";

  //播报语音相关
  private static final String EVENT_START_PLAY = "requestStartPlayResult";
  private static final String EVENT_FINISH_PLAY = "requestFinishPlayResult";

  //初始化相关
  private static final String EVENT_INIT_RESULT = "requestInitResult";
  /**
   * Event names are the strings the receiving side matches on, so renaming one breaks that match.
   */
  private static final String EVENT_START_ENGINE = "requestStartEngineResult";
  private static final String EVENT_STOP_ENGINE = "requestStopEngineResult";
  private static final String EVENT_ENGINE_ERROR = "requestEngineErrorResult";

  //录音开始、停止、取消
  private static final String EVENT_START_RECORD = "requestStartRecordResult";
  /**
   * Start, stop and cancel each use one event for both success and failure, and the code field
   * tells them apart.
   */
  private static final String EVENT_STOP_RECORD = "requestStopRecordResult";
  private static final String EVENT_CANCEL_RECORD = "requestCancelRecordResult";

  //返回翻译结果
  private static final String EVENT_PARTIAL_TRANSLATE = "requestPartialTranslateResult";
  private static final String EVENT_TRANSLATE = "requestTranslateResult";
  /**
   * Final results share this event whether they succeed or fail; only the success map adds voiceId
   * and voiceTime.
   */
  private static final String EVENT_FINAL_TRANSLATE = "requestFinalTranslateResult";

  //录音采样音量
  private static final String EVENT_VOLUME_LEVEL = "requestVolumeLevelResult";
  // error code
  private static SparseIntArray ERROR_CODE_MAP = new SparseIntArray();

  static {
    // Maps playback error codes from the voice service to the codes sent to the script side; -102
    // and -202 both become 3. Codes not listed here pass through unchanged in
    // VoicePlayListener.onError.
    ERROR_CODE_MAP.put(-101, 2);
    ERROR_CODE_MAP.put(-103, 1);
    ERROR_CODE_MAP.put(-102, 3);
    ERROR_CODE_MAP.put(-202, 3);
    ERROR_CODE_MAP.put(-201, 4);

  }

  /**
   * One Gson instance is reused for every startPlayVoice parse.
   */
  private Gson gson = new Gson();

  private Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public String getName() {
    return "VoiceBridge";
  }

  @Override
  public void invokeMethod(String s, HashMap hashMap, IResultCallback iResultCallback) {
    // Only requestASRInit uses iResultCallback; the other cases return without calling it. An
    // unknown method string matches no case and does nothing.
    switch (s) {
      case "requestASRInit":
        // playMode must be present and boxed as an Integer: a missing value throws
        // NullPointerException on unboxing, and any other type throws ClassCastException.
        int dialog = ((Integer) hashMap.get("playMode")).intValue();
        initAsr(dialog, iResultCallback);
        break;
      case "requestASRStartRecord":
        startAsrRecord();
        break;
      case "requestASRStopRecord":
        stopAsrRecord();
        break;
      case "requestASRCancelRecord":
        cancelAsrRecord();
        break;
      case "requestASRUnInit":
        unInitAsr();
        break;
      case "requestASRStartPlayVoice":
        // voiceIds is a JSON array string, which startPlayVoice parses.
        String ids = (String) hashMap.get("voiceIds");
        startPlayVoice(ids);
        break;
      case "requestASRStopPlayVoice":
        stopPlayVoice();
        break;
    }
  }



  /**
   * @param playMode 播报模式
   */
  public void initAsr(int playMode, IResultCallback callback) {
    Timber.v(TAG, "initEngine");

    // The current activity goes into ASRInitConfig; getCurrentActivity comes from
    // CommonBridgeInterface.
    Activity activity = getCurrentActivity();

    ISpeechRecognitionService asrService = ServiceManager.get().getService(ISpeechRecognitionService.class);
    // A new pair of listeners is created on each init, and the RecognitionListener holds this
    // request's callback so that the init outcome answers this call.
    asrService.init(new ASRInitConfig(activity, playMode, new RecognitionListener(callback), new VoicePlayListener()));
  }



  public void startAsrRecord() {
    Timber.v(TAG, "startRecord");
    ISpeechRecognitionService asrService = ServiceManager.get().getService(ISpeechRecognitionService.class);
    asrService.startRecord();
  }


  public void stopAsrRecord() {
    Timber.v(TAG, "stopRecord");
    ISpeechRecognitionService asrService = ServiceManager.get().getService(ISpeechRecognitionService.class);
    asrService.stopRecord();
  }


  public void cancelAsrRecord() {
    Timber.v(TAG, "cancelRecord");
    ISpeechRecognitionService asrService = ServiceManager.get().getService(ISpeechRecognitionService.class);
    asrService.cancelRecord();
  }


  public void unInitAsr() {
    Timber.v(TAG, "unInit");
    ISpeechRecognitionService asrService = ServiceManager.get().getService(ISpeechRecognitionService.class);
    asrService.unInit();
  }


  // 开始播放翻译结果
  public void startPlayVoice( String jsonVoidStr) {
    Timber.v(TAG, "startPlay");
    // The anonymous TypeToken subclass keeps the generic List<String> type, which a plain class
    // literal would lose to erasure.
    Type collectionType = new TypeToken<List<String>>() {
    }.getType();
    // For example, ["v1","v2"] parses to a list of v1 and v2; malformed JSON makes Gson throw
    // JsonSyntaxException.
    List<String> ids = gson.fromJson(jsonVoidStr, collectionType);
    ISpeechRecognitionService asrService = ServiceManager.get().getService(ISpeechRecognitionService.class);
    asrService.playVoice(ids);
  }


  // 结束播放翻译音频
  public void stopPlayVoice() {
    Timber.v(TAG, "stopPlay");
    ISpeechRecognitionService asrService = ServiceManager.get().getService(ISpeechRecognitionService.class);
    asrService.stopVoice();
  }


  /**
   * Sends the init outcome to the stored result callback and turns every other ASR service
   * callback into an event through dispatchEvent.
   */
  class RecognitionListener implements ISpeechRecognitionListener {
    private IResultCallback callback;

    public RecognitionListener(IResultCallback callback) {
      this.callback = callback;
    }

    /* initEngine*/
    @Override
    public void initSuccess(String message) {
      Timber.v(TAG, "initSuccess");
      HashMap map = new HashMap();
      putParam(map, "message", message);
      if (callback != null) {
        callback.onSuccess(map);
        // Cleared after use so the result callback is answered once; a later initSuccess or
        // initFiled from this listener is only logged.
        callback = null;
      }
    }

    @Override
    public void initFiled(int errorCode, String errorMsg) {
      Timber.v(TAG, "initFiled  errorCode = " + errorCode + " &errorMsg = " + errorMsg);
      HashMap map = new HashMap();
      putParam(map, "code", errorCode);
      putParam(map, "message", errorMsg);
      if (callback != null) {
        callback.onFailed(map);
        callback = null;
      }
    }

    @Override
    public void engineStart(String message) {
      Timber.v(TAG, "engineStart");
      HashMap map = new HashMap();
      putParam(map, "message", message);
      dispatchEvent(EVENT_START_ENGINE, map);
    }

    @Override
    public void engineStop(String message) {
      Timber.v(TAG, "engineStop");
      HashMap map = new HashMap();
      putParam(map, "message", message);
      dispatchEvent(EVENT_STOP_ENGINE, map);
    }

    @Override
    public void engineError(int errorCode, String errorMsg) {
      Timber.v(TAG, "engineError  errorCode = " + errorCode + " &errorMsg = " + errorMsg);
      HashMap map = new HashMap();
      putParam(map, "code", errorCode);
      putParam(map, "message", errorMsg);
      dispatchEvent(EVENT_ENGINE_ERROR, map);
    }

    /*  success code = 0  ,
            failed code = errorCode*/
    //record
    @Override
    public void startRecordSuccess() {
      Timber.v(TAG, "startRecordSuccess");
      HashMap map = new HashMap();
      putParam(map, "code", 0);
      putParam(map, "message", "start record voice");
      dispatchEvent(EVENT_START_RECORD, map);
    }

    @Override
    public void startRecordFailed(int errorCode, String errorMsg) {
      Timber.v(TAG, "startRecordFailed  errorCode = " + errorCode + " &errorMsg = " + errorMsg);
      HashMap map = new HashMap();
      putParam(map, "code", errorCode);
      putParam(map, "message", errorMsg);
      dispatchEvent(EVENT_START_RECORD, map);
    }

    @Override
    public void stopRecordSuccess() {
      Timber.v(TAG, "stopRecordSuccess");
      HashMap map = new HashMap();
      putParam(map, "code", 0);
      putParam(map, "message", "stop record voice");
      dispatchEvent(EVENT_STOP_RECORD, map);
    }

    @Override
    public void stopRecordFailed(int errorCode, String errorMsg) {
      Timber.v(TAG, "stopRecordFailed  errorCode = " + errorCode + " &errorMsg = " + errorMsg);
      HashMap map = new HashMap();
      putParam(map, "code", errorCode);
      putParam(map, "message", errorMsg);
      dispatchEvent(EVENT_STOP_RECORD, map);
    }

    @Override
    public void cancelRecordSuccess() {
      Timber.v(TAG, "cancelRecordSuccess");
      HashMap map = new HashMap();
      putParam(map, "code", 0);
      putParam(map, "message", "cancel record voice");
      dispatchEvent(EVENT_CANCEL_RECORD, map);
    }

    @Override
    public void cancelRecordFailed(int errorCode, String errorMsg) {
      Timber.v(TAG, "cancelRecordFailed  errorCode = " + errorCode + " &errorMsg = " + errorMsg);
      HashMap map = new HashMap();
      putParam(map, "code", errorCode);
      putParam(map, "message", errorMsg);
      dispatchEvent(EVENT_CANCEL_RECORD, map);
    }

    //translate
    @Override
    public void partialResult(String result, String voiceId) {
      Timber.v(TAG, "partialResult  result = " + result);
      HashMap map = new HashMap();
      putParam(map, "message", "partial translate result");
      putParam(map, "partialResult", result);
      dispatchEvent(EVENT_PARTIAL_TRANSLATE, map);
    }

    @Override
    public void volumeLevel(double result) {
      Timber.v(TAG, "volumeLevel  result = " + result);
      HashMap map = new HashMap();
      putParam(map, "code", 0);
      // The volume is forwarded as the double received, with code always 0.
      putParam(map, "volume", result);
      dispatchEvent(EVENT_VOLUME_LEVEL, map);
    }

    @Override
    public void translateResult(String result) {
      Timber.v(TAG, "translateResult  result = " + result);
      HashMap map = new HashMap();
      putParam(map, "message", "translate result");
      putParam(map, "translateResult", result);
      dispatchEvent(EVENT_TRANSLATE, map);
    }

    @Override
    public void finalResultSuccess(ASRResult asrResult) {
      Timber.v(TAG, "finalResultSuccess " + " translate = " + asrResult.getTranslateResult() + "voiceId = " + asrResult.getVoiceId());
      HashMap map = new HashMap();
      putParam(map, "code", 0);
      putParam(map, "message", "final translate result success");
      putParam(map, "translateResult", asrResult.getTranslateResult());
      putParam(map, "voiceId", asrResult.getVoiceId());
      putParam(map, "voiceTime", asrResult.getVoiceTime());
      dispatchEvent(EVENT_FINAL_TRANSLATE, map);
    }

    @Override
    public void finalResultFailed(ASRResult asrResult, int errorCode, String errorMsg) {
      // asrResult is dereferenced for logging, so a null argument throws NullPointerException
      // before any event is sent.
      Timber.v(TAG, "finalResultFailed" + " translate = " + asrResult.getTranslateResult() + " errorCode = " + errorCode + " &errorMsg = " + errorMsg);
      HashMap map = new HashMap();
      putParam(map, "code", errorCode);
      putParam(map, "message", errorMsg);
      putParam(map, "translateResult", asrResult.getTranslateResult());
      dispatchEvent(EVENT_FINAL_TRANSLATE, map);
    }
  }


  /**
   * Reports the playback lifecycle: start and completion carry voiceId and code 0, while errors
   * carry a mapped code.
   */
  class VoicePlayListener implements IPlayVoiceListener {

    /**
     * The private constructor still lets the enclosing bridge create it in initAsr, because Java
     * grants access within the top-level class.
     */
    private VoicePlayListener() {
    }

    @Override
    public void onDownLoadSuccess(String voiceId, File voiceFile) {
      // A successful download is only logged; no event is sent.
      Timber.i(TAG, "download voice success, voiceId:" + voiceId);

    }

    @Override
    public void onStart(String voiceId) {
      Timber.v(TAG, "onPlayStart" + "  voiceId = " + voiceId);
      HashMap map = new HashMap();
      putParam(map, "code", 0);
      putParam(map, "message", "start play voice");
      putParam(map, "voiceId", voiceId);
      dispatchEvent(EVENT_START_PLAY, map);
    }

    /**
     * voice play error callback
     */
    @Override
    public void onError(int code, String errorMsg) {
      Timber.v(TAG, "onPlayError" + " errorCode = " + code + " &errorMsg = " + errorMsg);
      HashMap map = new HashMap();

      // indexOfKey is checked instead of relying on get alone, because SparseIntArray.get returns
      // 0 for a missing key and 0 is the success code. For example, -201 becomes 4, while an
      // unlisted -7 stays -7.
      int mappedCode = ERROR_CODE_MAP.indexOfKey(code) < 0 ? code : ERROR_CODE_MAP.get(code);
      putParam(map, "code", mappedCode);
      putParam(map, "message", errorMsg);
      // -202 is reported as a failed start of playback
      if (code == -202) {
        // Since -102 and -202 both map to 3, the event name is what separates them on the
        // receiving side.
        dispatchEvent(EVENT_START_PLAY, map);
      } else {
        dispatchEvent(EVENT_FINISH_PLAY, map);
      }
    }

    /**
     * 播报结束回调接口
     *
     * @param voiceId 音频id
     */
    @Override
    public void onComplete(String voiceId) {
      Timber.v(TAG, "onPlayComplete" + "  voiceId = " + voiceId);
      HashMap map = new HashMap();
      putParam(map, "code", 0);
      putParam(map, "message", "play voice onComplete");
      putParam(map, "voiceId", voiceId);
      dispatchEvent(EVENT_FINISH_PLAY, map);
    }
  }


  /**
   * Uses a raw Map, which lets callers mix String, int and double values in one event map.
   */
  private void putParam(Map map, String key, Object value) {
    map.put(key, value);
  }




  @Override
  public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    // Returns false for every request, since no code here waits on an activity result.
    return false;
  }
}
