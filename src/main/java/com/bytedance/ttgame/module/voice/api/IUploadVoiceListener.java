/*
 * Callbacks for one upload, reporting either a voice id or an error code with a message.
 */
package com.bytedance.ttgame.module.voice.api;

public interface IUploadVoiceListener {
  void onUploadSuccess(String voiceId);

  void onError(int error, String msg);
}
