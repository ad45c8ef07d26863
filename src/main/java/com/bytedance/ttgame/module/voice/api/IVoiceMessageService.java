/*
 * Public contract of the voice message service: initWithConfig comes first, then play, stop and
 * recording calls, and release to finish; TAG labels its log output.
 */
package com.bytedance.ttgame.module.voice.api;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.framework.module.spi.IService;

import java.util.List;

public interface IVoiceMessageService extends IService {

  String TAG = "{VoiceMessage}";

  void initWithConfig(Activity activity, VoiceMessageConfig config);

  void play(@NonNull String voiceId);

  void play(List<String> voiceId);

  void stop();

  void beginRecord();

  void endRecordAndUpload();

  void cancelRecord();

  void release();

}
