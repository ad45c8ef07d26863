/*
 * Integer error codes handed to listener onError callbacks, grouped as recording/upload and
 * playback/download.
 */
package com.bytedance.ttgame.module.voice.api;

public class VoiceErrorConstants {

  // recording
  public static final int ERROR_RECORD_TOO_SHORT = -101;
  /**
   * VoiceMessageService reports this code when a recording permission is denied.
   */
  public static final int ERROR_RECORDING = -102;
  // upload fail
  public static final int ERROR_UPLOAD_FAIL = -103;

  // playing
  public static final int ERROR_PLAYING = -201;
  public static final int ERROR_DOWNLOAD_FAIL = -202;
  public static final int ERROR_DOWNLOAD_RISK_CONTROL = 6;
}
