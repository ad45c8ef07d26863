/*
 * Runs the voice message feature on top of a VoiceManager. initWithConfig stores the config,
 * activity and manager, and every later call checks mInited, logging and doing nothing until the
 * service is initialised. Playback and recording check runtime permissions first. When a
 * permission is missing, they start ProxyPermissionActivity with the permission names and a
 * ResultReceiver, and that receiver resumes playback or recording once the result arrives on the
 * main thread. The service is also the VoiceConfigProvider handed to the manager, so the manager
 * reads the current config through getConfig; release clears the shared state so initWithConfig
 * can run again.
 */
package com.bytedance.ttgame.module.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.util.PermissionUtil;
import com.bytedance.ttgame.module.ProxyPermissionActivity;
import com.bytedance.ttgame.module.voice.api.IPlayVoiceListener;
import com.bytedance.ttgame.module.voice.api.IRecordVoiceListener;
import com.bytedance.ttgame.module.voice.api.IUploadVoiceListener;
import com.bytedance.ttgame.module.voice.api.IVoiceMessageService;
import com.bytedance.ttgame.module.voice.api.VoiceErrorConstants;
import com.bytedance.ttgame.module.voice.api.VoiceInfo;
import com.bytedance.ttgame.module.voice.api.VoiceMessageConfig;

import app.optional.voice.VoiceConfigProvider;
import app.optional.voice.VoiceLog;
import app.optional.voice.VoiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class VoiceMessageService implements IVoiceMessageService, VoiceConfigProvider {

    private Activity mActivity;
    private VoiceMessageConfig mVoiceConfig;
    private VoiceManager mVoiceMessageManager;
    /**
     * Guards the init/release cycle: the first initWithConfig sets it, release clears it, and the
     * public calls read it before they touch the manager.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);
    /**
     * Computed once at init from the store path; it decides whether playback asks for
     * WRITE_EXTERNAL_STORAGE and whether recording adds it to RECORD_AUDIO.
     */
    private boolean mIsNeedWriteExternalStoragePermission;

    @Override
    public void initWithConfig(Activity activity, VoiceMessageConfig config) {
        // A null argument throws at once; when both are null the message names the activity.
        if (activity == null || config == null) {
            String msg = activity == null ? "activity = null." : "config = null.";
            throw new IllegalArgumentException(msg);
        } else {
            // An empty store path is replaced by the app-specific "voice" directory under external
            // files when that directory is available, so the permission check below sees a path
            // inside the app's own dirs; otherwise the config is kept as given.
            File voiceDir = TextUtils.isEmpty(config.getVoiceStorePath()) ? activity.getExternalFilesDir("voice") : null;
            if (voiceDir != null) {
                mVoiceConfig = new VoiceMessageConfig.Builder(config).setVoiceStorePath(voiceDir.getPath()).build();
            } else {
                mVoiceConfig = config;
            }

            // The config is replaced on every call, but the activity, manager and permission flag
            // are set only on the first call after construction or release, so a second
            // initWithConfig changes just the config returned by getConfig.
            if (mInited.compareAndSet(false, true)) {
                logMethod("initWithConfig");
                mActivity = activity;
                mVoiceMessageManager = new VoiceManager(activity, this);
                // Must run after mVoiceConfig is assigned, because the check reads its store path.
                mIsNeedWriteExternalStoragePermission = isNeedWriteExternalStoragePermission(activity);
            }
        }
    }

    @Override
    public void play(@NonNull String voiceId) {
        // Null and empty ids are rejected before the init check, so even an uninitialised service
        // throws here.
        if (TextUtils.isEmpty(voiceId)) {
            throw new IllegalArgumentException("voiceId = null.");
        }
        checkInited("play");
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (mInited.get()) {
            // When the permission is needed but missing, playback is deferred:
            // PlayPermissionReceiver carries the id and plays it if the proxy activity reports a
            // grant.
            if (mIsNeedWriteExternalStoragePermission) {
                if (!PermissionUtil.hasPermissions(mActivity, permissions)) {
                    Timber.tag(TAG).i("perfrom request permissions: WRITE_EXTERNAL_STORAGE");
                    Intent intent = new Intent(mActivity, ProxyPermissionActivity.class);
                    intent.putExtra("permissions", permissions);
                    intent.putExtra("result_receiver", new PlayPermissionReceiver(voiceId));
                    mActivity.startActivity(intent);
                } else {
                    // Current playback is stopped first so the new voice replaces it rather than
                    // overlapping.
                    mVoiceMessageManager.stopPlayback();
                    mVoiceMessageManager.playVoice(voiceId);
                }
            } else {
                mVoiceMessageManager.stopPlayback();
                mVoiceMessageManager.playVoice(voiceId);
            }
        }
    }

    @Override
    public void play(final List<String> voiceIds) {
        if (voiceIds == null || voiceIds.isEmpty()) {
            throw new IllegalArgumentException("voiceIds = null.");
        }
        checkInited("playList");
        if (mInited.get()) {
            final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (mIsNeedWriteExternalStoragePermission) {
                if (!PermissionUtil.hasPermissions(mActivity, permissions)) {
                    Timber.tag(TAG).i("perfrom request permissions: WRITE_EXTERNAL_STORAGE");
                    Intent intent = new Intent(mActivity, ProxyPermissionActivity.class);
                    intent.putExtra("permissions", permissions);
                    intent.putExtra("result_receiver", new PlayPermissionReceiver(voiceIds));
                    mActivity.startActivity(intent);
                } else {
                    mVoiceMessageManager.stopPlayback();
                    // The caller's list is copied into an ArrayList before playVoiceList; the
                    // receiver path passes the original list instead.
                    ArrayList<String> ids = new ArrayList<>(voiceIds);
                    mVoiceMessageManager.playVoiceList(ids);
                }
            } else {
                mVoiceMessageManager.stopPlayback();
                ArrayList<String> ids = new ArrayList<>(voiceIds);
                mVoiceMessageManager.playVoiceList(ids);
            }
        }
    }

    @Override
    public void stop() {
        checkInited("stop");
        if (mInited.get()) {
            logMethod("stop");
            mVoiceMessageManager.stopPlayback();
        }
    }

    @Override
    public void beginRecord() {
        checkInited("beginRecord");
        if (mInited.get()) {
            logMethod("beginRecord");

            final String[] permissions;
            // Recording always needs RECORD_AUDIO, and adds WRITE_EXTERNAL_STORAGE only when the
            // init-time check required it; RecordPermissionReceiver later walks this same array in
            // the same order.
            if (mIsNeedWriteExternalStoragePermission) {
                permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            }
            if (PermissionUtil.hasPermissions(mActivity, permissions)) {
                VoiceLog.info(TAG, "VoiceMessage: beginRecord.");
                mVoiceMessageManager.startRecording();
            } else {
                VoiceLog.verbose(TAG, "VoiceMessage: perpare to request permission.");

                Intent intent = new Intent(mActivity, ProxyPermissionActivity.class);
                RecordPermissionReceiver permissionReceiver = new RecordPermissionReceiver(permissions);
                intent.putExtra("permissions", permissions);
                intent.putExtra("result_receiver", permissionReceiver);
                mActivity.startActivity(intent);
            }
        }
    }

    @Override
    public void endRecordAndUpload() {
        checkInited("endRecordAndUpload");
        if (mInited.get()) {
            logMethod("endRecordAndUpload");
            // The whole effect here is a log line and the manager's unmute call.
            mVoiceMessageManager.unmute();
        }

    }

    @Override
    public void cancelRecord() {
        checkInited("cancelRecord");
        if (mInited.get()) {
            logMethod("cancelRecord");
            // The whole effect here is a log line and the manager's mute call.
            mVoiceMessageManager.mute();
        }
    }

    @Override
    public void release() {
        // compareAndSet makes release act once per init: a second call, or a call before init,
        // does nothing. The manager is released before its reference is dropped.
        if (mInited.compareAndSet(true, false)) {
            logMethod("release");
            mActivity = null;
            mVoiceMessageManager.release();
            mVoiceMessageManager = null;
            mVoiceConfig = null;
        }
    }

    @Override
    public VoiceMessageConfig getConfig() {
        return mVoiceConfig;
    }

    @Override
    public boolean isActive() {
        return mInited.get();
    }

    /**
     * Only logs an error and never throws, so each caller repeats the mInited check to skip its
     * work.
     */
    private void checkInited(String action) {
        if (!mInited.get()) {
            Timber.tag(TAG).e("you must call initWithConfig() before " + action);
        }
    }

    private void logMethod(String method) {
        Timber.tag(TAG).v(String.format("====== %s ======", method));
    }

    /**
     * Returns true when external storage is unavailable, or when the store path lies outside the
     * app's external files and cache dirs and the permission is not yet granted. The match uses
     * contains, so with filesDir /sdcard/Android/data/app/files the path
     * /sdcard/Android/data/app/files/voice counts as inside and returns false.
     */
    private boolean isNeedWriteExternalStoragePermission(Activity activity) {
        String voicePath = mVoiceConfig.getVoiceStorePath();
        File filesDir = activity.getExternalFilesDir(null);
        File cacheDir = activity.getExternalCacheDir();

        if (filesDir == null || cacheDir == null) {
            // external storage is not currently available
            return true;
        }

        if (voicePath.contains(filesDir.getPath()) || voicePath.contains(cacheDir.getPath())) {
            // files are located inside the app's external dirs, so no need of permission
            return false;
        } else {
            // files are outside of the app's external dirs: needed unless already granted
            if (!PermissionUtil.hasPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                return true;
            }
            return false;
        }
    }

    public void uploadVoice(String url, IUploadVoiceListener callback) {
        VoiceInfo info = new VoiceInfo(0L, url);
        mVoiceMessageManager.uploadVoice(info, callback);
    }

    /**
     * Holds either a single id or a list, depending on the constructor used, and repeats the play
     * request after the permission result; the main-looper Handler makes onReceiveResult run on
     * the main thread.
     */
    class PlayPermissionReceiver extends ResultReceiver {
        private String mVoiceId;
        private List<String> mVoiceIds;

        public PlayPermissionReceiver(String voiceId) {
            super(new Handler(Looper.getMainLooper()));
            mVoiceId = voiceId;
        }

        public PlayPermissionReceiver(List<String> voiceIds) {
            super(new Handler(Looper.getMainLooper()));
            mVoiceIds = voiceIds;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Results with any other code are ignored. A missing key reads as 0 from getInt, which
            // equals PERMISSION_GRANTED, so only an explicit non-grant value reports an error.
            if (resultCode == ProxyPermissionActivity.REQUEST_CODE) {
                int result = resultData.getInt(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // A denial goes to the config's play listener as ERROR_PLAYING if one is set,
                    // and nothing is played.
                    IPlayVoiceListener listener = mVoiceConfig.getPlayVoiceListener();
                    VoiceLog.warn(TAG, "VoiceMessage: doesn't grant WRITE_EXTERNAL_STORAGE permission.");
                    if (listener != null) {
                        listener.onError(VoiceErrorConstants.ERROR_PLAYING, "doesn't grant WRITE_EXTERNAL_STORAGE permission.");
                    }
                } else {
                    mVoiceMessageManager.stopPlayback();
                    // The list constructor leaves mVoiceId null and the single-id one leaves
                    // mVoiceIds null, so a non-null list selects list playback.
                    if (mVoiceIds != null) {
                        mVoiceMessageManager.playVoiceList(mVoiceIds);
                    } else {
                        mVoiceMessageManager.playVoice(mVoiceId);
                    }
                }
            }
        }
    }

    /**
     * Starts recording only after every requested permission is reported granted.
     */
    class RecordPermissionReceiver extends ResultReceiver {
        private String[] mPermissions;

        public RecordPermissionReceiver(String[] permissions) {
            super(new Handler(Looper.getMainLooper()));
            mPermissions = permissions;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == ProxyPermissionActivity.REQUEST_CODE) {
                // Permissions are checked in array order and the loop stops at the first denial,
                // so one error is reported per result: with RECORD_AUDIO and
                // WRITE_EXTERNAL_STORAGE both denied, the listener hears only about RECORD_AUDIO.
                for (int i = 0; i < mPermissions.length; i++) {
                    int result = resultData.getInt(mPermissions[i]);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        VoiceLog.warnFormatted(TAG, "VoiceMessage: doesn't grant %s permission", mPermissions[i]);

                        IRecordVoiceListener listener = mVoiceConfig.getRecordVoiceListener();
                        if (listener != null) {
                            listener.onError(VoiceErrorConstants.ERROR_RECORDING, String.format("doesn't grant %s permission", mPermissions[i]));
                        }
                        return;
                    }
                }

                mVoiceMessageManager.startRecording();
            }
        }
    }

}
