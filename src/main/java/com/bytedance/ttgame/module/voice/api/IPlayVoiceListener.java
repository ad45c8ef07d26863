/*
 * Callbacks for voice playback; each method has an empty default, so implementers override only
 * what they need.
 */
package com.bytedance.ttgame.module.voice.api;

import java.io.File;

public interface IPlayVoiceListener {
  default void onStart(String voiceId){}
  default void onComplete(String voiceId){}
  default void onError(int error, String msg){}
  default void onDownLoadSuccess(String voiceId, File voiceFile){}
}
