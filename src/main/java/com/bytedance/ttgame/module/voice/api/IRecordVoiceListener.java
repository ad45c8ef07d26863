/*
 * Callbacks for recording and upload, all with defaults; the VoiceInfo upload callback forwards
 * its voice id to the deprecated String overload unless overridden.
 */
package com.bytedance.ttgame.module.voice.api;

public interface IRecordVoiceListener {

  default void onStart(){}
  default void onTick(long mills){}
  default void onTickFinish(){}
  default void onComplete(long duration){}

  @Deprecated
  default void onUploadSuccess(String voiceId){}

  default void onUploadSuccess(VoiceInfo voiceInfo){
    onUploadSuccess(voiceInfo.getVoiceId());
  }
  default void onError(int error, String msg){}
  default void onAudioVolume(double tempDb){}
}
