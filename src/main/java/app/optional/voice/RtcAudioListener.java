/*
 * Declares the callbacks through which an RTC voice session reports room lifecycle, per-user audio
 * state and errors to its listener; remote audio stats arrive as the RTC engine's own
 * RemoteAudioStats type.
 */
package app.optional.voice;

import com.ss.video.rtc.engine.handler.IRtcEngineEventHandler;

/**
 * 语音
 */
public interface RtcAudioListener {
  /**
   * 用户首次发布音频
   */
  void onAudioResult(String uid, String code);

  /**
   * 用户加入
   */
  void onUserJoined(String uid);

  /**
   * 远端用户加入
   */
  void onUserJoined(String uid, int elapsed);

  /**
   * 用户远端音量
   */

  void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats);

  /**
   * 房间创建失败
   */
  void onError(int errorCode, String message);

  /**
   * 引擎就绪
   */
  void onEngineReady();

  /**
   * 房间错误码
   */
  void onErrorCode(int errorCode);

  /**
   * 离开房间
   */
  void onLeaveChannel();

  void onUserMuteAudio(String uid, boolean b);

  void onConnectionLost();

  void onNetworkChanged(String uid, String b);

  void onMuteAllRemoteAudio(String uid, boolean b);

  void onAudioMuted(String uid, boolean b);
}
