/*
 * Connects the SDK's secure service to the GameProtect library. onInit starts setup on a disk I/O
 * thread when a config is present, then runs an emulator check and stores its verdict in
 * mIsEmulator. Most wrappers ignore calls until mInited is set after setup. The verdict and
 * startTime feed emulatorJudgmentWaitTime and canShowVisitor. The packet methods share one lazily
 * opened channel, which onRelease drops.
 */
package com.bytedance.ttgame.module.secure.impl;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.gameprotect.GPPacketChannel;
import com.bytedance.gameprotect.GameProtect;
import com.bytedance.gameprotect.IEmulatorCallback;
import com.bytedance.gameprotect.UserConfig;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.applog.AppLogContext;
import com.bytedance.ttgame.framework.module.network.AppExecutors;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.module.secure.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.module.secure.api.PopCheckCodeCallback;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.sdk.module.utils.I18nUtils;
import com.ss.android.common.applog.TeaAgent;
import com.ss.sys.ces.out.StcSDKFactory;
import com.ss.sys.ck.SCCheckListener;
import com.ss.sys.ck.SCCheckUtils;

import app.main.SecCommonParams;
import app.main.EmulatorReport;
import app.main.CloudConfigManager;
import app.main.AppInfoUtils;

import timber.log.Timber;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SecureService implements ISecureService, InitHook {
  private static final String TAG = "SecureService";
  private static final String GP_FLAVOR_G = "g_sdk";
  /**
   * Becomes true only after secureSDKInit has run on the background thread. Until then setParams,
   * setUserInfo, setSession and reportNow drop their calls.
   */
  private AtomicBoolean mInited = new AtomicBoolean(false);
  private PopCheckCodeCallback popCheckCodeCallback;
  /**
   * The first call to any packet method opens this channel, and all four methods share it. After
   * onRelease nulls it, the next call opens a new one.
   */
  private GPPacketChannel mChannel = null;
  private SdkConfig mConfig;

  /**
   * The config is stored even when it is null, but setup runs only for a non-null config while
   * mInited is false.
   */
  @Override public void onInit(Context context, @Nullable SdkConfig config) {
    mConfig = config;
    if (config != null && mInited.get() == false) {
      // Setup and the emulator check run on the disk I/O executor, so onInit returns before
      // GameProtect is ready.
      AppExecutors.getInstance().diskIO().execute(() -> {
        secureSDKInit(context, config);
        mInited.set(true);
        // Marks when the emulator check starts; emulatorJudgmentWaitTime measures the wait from
        // this point.
        startTime = System.currentTimeMillis();
        isEmulator(new ISecureEmulatorCallback() {
          @Override
            public void OnSuccess(boolean isEmulator, String offlineId) {
            Timber.tag(TAG).d("模拟器判断成功 -> 是否为模拟器 = " + isEmulator + " & 判断耗时 = " + (System.currentTimeMillis() - startTime));
            // Stores 1 for an emulator and 0 otherwise. The value stays -1 only while no verdict
            // has arrived.
            mIsEmulator = isEmulator ? 1 : 0;
            EmulatorReport.tracker.reportJudgment(false, mIsEmulator, System.currentTimeMillis() - startTime);
          }

          @Override public void OnFailed(int errorCode, String error) {
            Timber.tag(TAG).d("模拟器判断失败 -> errorMsg = " + error + " & 判断耗时 = " + (System.currentTimeMillis() - startTime));
            // On failure mIsEmulator keeps its value, so while it is still -1 later decisions
            // treat the verdict as unknown.
            EmulatorReport.tracker.reportJudgment(false, mIsEmulator, System.currentTimeMillis() - startTime);
          }

        });
      });
    }
  }

  private void secureSDKInit(Context context, SdkConfig config) {
    HashMap<String, Object> extraMap = new HashMap<>();
    // region: 1 国内渠道, 海外渠道美国为 3, 其余为 2
    int region;
    if (FlavorUtilKt.isCnFlavor()) {
      extraMap.put("app_id", String.valueOf(1781));//国内渠道app_id
      region = 1;
    } else {
      extraMap.put("app_id", String.valueOf(1782));//海外渠道app_id
      region = I18nUtils.isAmerica() ? 3 : 2;
    }
    UserConfig.Builder builder =
        new UserConfig.Builder(context, config.appId)
            .setProductFlavor(GP_FLAVOR_G)
            .setRegion(region)
            .setSandbox(config.mIsSandBox)
            .setUsePacketChannel(config.mUsePacketChannel);
    // Extra info and device info are added only after GameProtect.init has been called.
    GameProtect.init(builder.build());
    extraMap.put("official_package", config.packageName);
    extraMap.put("version", AppInfoUtils.getVersionName(context));
    GameProtect.addExtraInfo(extraMap);
    // Device info is set here only when both the server device id and the install id are
    // non-empty; setParams can set it later.
    if (!TextUtils.isEmpty(TeaAgent.getServerDeviceId())){
      if (!TextUtils.isEmpty(TeaAgent.getInstallId())){
        GameProtect.setDeviceInfo(TeaAgent.getServerDeviceId(),TeaAgent.getInstallId());
      }
    }
  }

  @Override public void setParams(String openUDID, String clientUDID) {
    if (mInited.get()) {
      GameProtect.setDeviceInfo(openUDID, clientUDID);
    }
  }

  @Override public void setUserInfo(int userType, String roleId, String challengerUid) {
    if (mInited.get()) {
      // challengerUid must be a decimal long string, or Long.valueOf throws NumberFormatException.
      // The unique id is taken from GameSdkConfig, not from a parameter.
      GameProtect.setUserInfo(userType, GameSdkConfig.getUniqueId(), Long.valueOf(challengerUid), roleId);
    }
  }

  @Override public void setSession(String session) {
    if (mInited.get()) {
      StcSDKFactory.getInstance().setSession(session);
    }

  }

  @Override public void reportNow(String issueType) {
    if (mInited.get()) {
      StcSDKFactory.getInstance().reportNow(issueType);
    }
  }

  @Override public void popCheckCode(Activity context, String token, String image, int fontSize,
      PopCheckCodeCallback callback) {
    // Without a callback or a core config, no dialog is shown and nothing is reported back.
    if (callback == null)
      return;
    if (SdkCoreData.getInstance().getConfig() == null){
      return;
    }
    // The callback is kept in a field so the listener can forward to it. The field is cleared
    // after a result and on release.
    this.popCheckCodeCallback = callback;
    // The appId from the core config must parse as an int, or Integer.parseInt throws before any
    // dialog appears.
    SCCheckUtils gpCheckUtils = SCCheckUtils.getInstance(context, token,
        Integer.parseInt(SdkCoreData.getInstance().getConfig().appId), SdkCoreData.getInstance().getConfig().appName,
        AppLogContext.getInstance().getInstallId(), AppLogContext.getInstance().getServerDeviceId(),
        SdkCoreData.getInstance().getConfig().channel);
    gpCheckUtils.popupCheckCode(context, image, fontSize, new SCCheckListener() {
      @Override public void dialogOnClose(int closeType) {
        popCheckCodeCallback.dialogOnClose(closeType);
      }

      @Override public void dialogOnError(String error) {
        popCheckCodeCallback.dialogOnError(error);
      }

      @Override public void dialogOnReady() {
        popCheckCodeCallback.dialogOnReady();
      }

      @Override public void dialogOnResult(boolean successful, String data) {
        popCheckCodeCallback.dialogOnResult(successful, data);
        popCheckCodeCallback = null;
      }
    });
  }

  @Override public String getSecureHeaders() {
    return SecCommonParams.buildSignedQuery();
  }

  @Override public byte[] getGPPacketData() {
    if (mChannel == null) {
      mChannel = GPPacketChannel.open();
    }
    // In debug builds an echo request is sent before every read, for both binary and text reads.
    if (SdkCoreData.getInstance().isDebug()) {
      mChannel.testEchoRequest(1);
    }
    return mChannel.readPacket();
  }

  @Override public byte[] getGPPacketText() {
    if (mChannel == null) {
      mChannel = GPPacketChannel.open();
    }
    if (SdkCoreData.getInstance().isDebug()) {
      mChannel.testEchoRequest(1);
    }
    return mChannel.readPacketText();
  }

  @Override public int uploadPacketData(byte[] data) {
    if (mChannel == null) {
      mChannel = GPPacketChannel.open();
    }
    // Returns whatever status writePacket reports. Unlike the read methods, the write methods send
    // no debug echo.
    return mChannel.writePacket(data);
  }

  @Override public int uploadPacketText(byte[] data) {
    if (mChannel == null) {
      mChannel = GPPacketChannel.open();
    }
    return mChannel.writePacketText(data);
  }

  @Override public void setPriority(int priority) {
    // Unlike the other GameProtect wrappers, this call is forwarded even before init finishes.
    GameProtect.setPriority(priority);
  }
  /**
   * Emulator verdict: -1 is unknown, 0 is not an emulator and 1 is an emulator. It is volatile
   * because callbacks write it and other methods read it.
   */
  volatile int mIsEmulator = -1;
  volatile long startTime = 0;

  @Override public void isEmulator(ISecureEmulatorCallback emulatorCallback) {
    // Adapts the GameProtect callback, and reports any failure with the CHECK_EMULATOR_FAILED code
    // and the library's message.
    GameProtect.isEmulator(new IEmulatorCallback() {
      @Override public void OnSuccess(boolean isEmulator, String message) {
        emulatorCallback.OnSuccess(isEmulator, message);
      }

      @Override public void OnFailure(String message) {
        emulatorCallback.OnFailed(CHECK_EMULATOR_FAILED, message);
      }
    });
  }

  @Override
  public long emulatorJudgmentWaitTime() {
    // When a verdict exists the wait is 0. Otherwise it is 2000 ms minus the elapsed time: a check
    // started 500 ms ago gives 1500, and one started 2500 ms ago gives -500.
    long waitTime = MAX_WAITE_IS_EMULATOR_TIME - (mIsEmulator != -1 ? MAX_WAITE_IS_EMULATOR_TIME : System.currentTimeMillis() - startTime);
    // A negative wait is reported as a timeout before the result is clamped to 0.
    EmulatorReport.tracker.reportJudgment(waitTime < 0, mIsEmulator, 0L);
    return waitTime <= 0 ? 0 : waitTime;
  }

  @Override
  public boolean canShowVisitor() {
    EmulatorReport.tracker.setEmulatorStatus(mIsEmulator);
    // Before the cloud config loads, the failure is reported and the config's isDisplayVisitor
    // value is returned as it is.
    if (!CloudConfigManager.getInstance().isDataLoaded()){
      EmulatorReport.tracker.reportVisitor(false, "failed", null, null);
      return CloudConfigManager.getInstance().isDisplayVisitor();
    }
    // When visitor display is switched off in the config, the answer is false whatever the
    // emulator verdict.
    if (!CloudConfigManager.getInstance().isDisplayVisitorConf()){
      return false;
    } else {
      // When the config lets emulators pass, visitors are shown without checking the verdict.
      if (CloudConfigManager.getInstance().isPassEmulator()){
        EmulatorReport.tracker.reportVisitor(false, "success", true, null);
        return true;
      } else {
        EmulatorReport.tracker.reportVisitor(false, "success", false, mIsEmulator);
        // With no verdict yet this falls back to isDisplayVisitor. Otherwise visitors are shown
        // only on a non-emulator, so an mIsEmulator of 1 gives false.
        return mIsEmulator == -1 ? CloudConfigManager.getInstance().isDisplayVisitor() : mIsEmulator == 0;
      }
    }
  }

  /**
   * Clears the dialog callback and the channel reference only. GameProtect stays initialized and
   * mInited stays true.
   */
  @Override public void onRelease() {
    popCheckCodeCallback = null;
    mChannel = null;
  }

  private static final int CHECK_EMULATOR_FAILED = -1001;
  /**
   * Upper bound of 2000 ms on how long callers wait for the emulator verdict.
   */
  private static final long MAX_WAITE_IS_EMULATOR_TIME = 2 * 1000;
}
