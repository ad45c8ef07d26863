/*
 * Serializable pair of a recording's duration in milliseconds and its voice id; the id can be
 * changed after construction, the duration cannot.
 */
package com.bytedance.ttgame.module.voice.api;

import java.io.Serializable;

public class VoiceInfo implements Serializable {

  private static final long serialVersionUID = 8001351174740948712L;

  private long durationMs;

  private String voiceId;

  public VoiceInfo(long durationMs, String voiceId) {
    this.durationMs = durationMs;
    this.voiceId = voiceId;
  }

  public long getDurationMs() {
    return durationMs;
  }

  public String getVoiceId() {
    return voiceId;
  }

  public void setVoiceId(String voiceId) {
    this.voiceId = voiceId;
  }
}
