/*
 * Settings for the voice service that cannot be changed after build and are made only through
 * Builder: the store path, an expiry amount and unit, the play mode, and the play and record
 * listeners, plus a deprecated token. The Builder copy constructor copies every field of an
 * existing config, which lets the service derive a new config with only the store path changed.
 */
package com.bytedance.ttgame.module.voice.api;

import java.util.concurrent.TimeUnit;

public class VoiceMessageConfig {

  public static final int PLAY_MODE_DEFAULT = 0;
  public static final int PLAY_MODE_SPEAKERPHONE = 1;

  private String mToken;

  private String mVoiceStorePath;

  private long mExpireTime;

  private TimeUnit mUnit;

  /**
   * Not validated: any int passes through, though only PLAY_MODE_DEFAULT and
   * PLAY_MODE_SPEAKERPHONE are defined.
   */
  private int mPlayMode;

  /**
   * May be null; VoiceMessageService checks for null before reporting permission errors.
   */
  private IPlayVoiceListener mPlayVoiceListener;

  private IRecordVoiceListener mRecordVoiceListener;

  private VoiceMessageConfig(Builder builder) {
    mToken = builder.token;
    mVoiceStorePath = builder.voiceStorePath;
    mExpireTime = builder.expireTime;
    mUnit = builder.unit;
    mPlayMode = builder.playMode;
    mPlayVoiceListener = builder.playListener;
    mRecordVoiceListener = builder.recordListener;
  }

  @Deprecated
  public String getToken() {
    return mToken;
  }

  public String getVoiceStorePath() {
    return mVoiceStorePath;
  }

  public long getExpireTime() {
    return mExpireTime;
  }

  public TimeUnit getUnit() {
    return mUnit;
  }

  public int getPlayMode() {
    return mPlayMode;
  }

  public IPlayVoiceListener getPlayVoiceListener() {
    return mPlayVoiceListener;
  }

  public IRecordVoiceListener getRecordVoiceListener() {
    return mRecordVoiceListener;
  }

  public static class Builder {
    String token;
    String voiceStorePath;
    /**
     * The expiry defaults to 30 days when setExpireTime is never called.
     */
    long expireTime = 30;
    TimeUnit unit = TimeUnit.DAYS;

    int playMode = PLAY_MODE_DEFAULT;

    IPlayVoiceListener playListener;

    IRecordVoiceListener recordListener;

    public Builder() {
    }

    public Builder(VoiceMessageConfig config) {
      this.token = config.getToken();
      this.voiceStorePath = config.getVoiceStorePath();
      this.expireTime = config.getExpireTime();
      this.unit = config.getUnit();
      this.playMode = config.getPlayMode();
      this.recordListener = config.getRecordVoiceListener();
      this.playListener = config.getPlayVoiceListener();
    }

    public Builder setToken(String token) {
      this.token = token;
      return this;
    }

    public Builder setVoiceStorePath(String voiceStorePath) {
      this.voiceStorePath = voiceStorePath;
      return this;
    }

    /**
     * Sets the amount and unit together, so setExpireTime(12, TimeUnit.HOURS) replaces both
     * defaults.
     */
    public Builder setExpireTime(long expireTime, TimeUnit unit) {
      this.expireTime = expireTime;
      this.unit = unit;
      return this;
    }

    public Builder setPlayMode(int playMode) {
      this.playMode = playMode;
      return this;
    }

    public Builder setPlayVoiceListener(IPlayVoiceListener playListener) {
      this.playListener = playListener;
      return this;
    }

    public Builder setRecordVoiceListener(IRecordVoiceListener recordListener) {
      this.recordListener = recordListener;
      return this;
    }

    /**
     * Each build makes a new config from the builder's current values, so the builder can be
     * reused; references such as the listeners are shared, not copied.
     */
    public VoiceMessageConfig build() {
      return new VoiceMessageConfig(this);
    }
  }
}
