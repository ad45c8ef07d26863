/*
 * Implements the React Native service interface and init hook that sets up the bundle runtime at
 * SDK start and exposes page-opening, activity-lookup and notification queries to the game. init
 * runs only in the main process; it wires the host delegates, reads the server-provided rn config
 * and records the result in static fields that every later call reads. Most public methods check
 * hasInit first and do nothing, return false or report failure until init has finished. Config and
 * scene data come asynchronously through RnConfigManager callbacks, often after a delay on the
 * main looper. newVersion picks between two lookup paths, and BrnConfig.bundleMode of -1 means
 * bundles are not ready yet.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.react.framework.GReactNativeActivity;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.rn.api.IActivityListener;
import com.bytedance.ttgame.module.rn.api.IConfigLoadListener;
import com.bytedance.ttgame.module.rn.api.IMarketListener;
import com.bytedance.ttgame.module.rn.api.IRNPageListener;
import com.bytedance.ttgame.module.rn.api.IRNService;
import com.bytedance.ttgame.module.rn.api.IUnityNotificationListener;
import com.bytedance.ttgame.module.rn.api.WindowListener;
import com.bytedance.ttgame.module.rn.api.model.GmUploadInfo;
import com.bytedance.ttgame.module.rn.smartrouter.InviteRouter;
import com.bytedance.ttgame.rn.model.NofitfyResponse;
import com.bytedance.ttgame.rn.model.Scene;
import com.bytedance.ttgame.sdk.module.account.dao.LoginEvent;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.InitHook;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.google.gson.Gson;

import app.main.CommonBridgeInterface;
import app.main.PageOpener;
import app.main.ProcessUtil;
import app.main.StringUtils;
import app.optional.rn.BundleCallback;
import app.optional.rn.BundleManager;
import app.optional.rn.BrnConfig;
import app.optional.rn.BrnHost;
import app.optional.rn.IconSceneCallback;
import app.optional.rn.KvCallback;
import app.optional.rn.NotifyCallback;
import app.optional.rn.PlayerSession;
import app.optional.rn.ReactPackageProvider;
import app.optional.rn.RnApiRegistry;
import app.optional.rn.RnBundleUtils;
import app.optional.rn.RnConfigManager;
import app.optional.rn.RnEventBridge;
import app.optional.rn.RnLoginHandler;
import app.optional.rn.RnNotificationHub;
import app.optional.rn.GReactPackageProvider;
import app.optional.rn.OnlineBundleFetcher;
import app.optional.rn.RnSdkBridge;
import app.optional.rn.TimberLogSink;
import app.optional.rn.RnSceneListCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/*
 * 入口 RNService 提供所有rn 接口
 * */
public class RNService implements IRNService, InitHook {
  /**
   * Class name used as the Timber tag or message prefix for every log line here.
   */
  private static final String LOG_TAG = RNService.class.getName();

  /**
   * App id copied from SdkConfig during init; used to build the deep-link schemes.
   */
  private static String mAppID;

  /**
   * Set to true only as the last step of a successful init. Any early return in init leaves it
   * false, so the guarded public methods stay no-ops.
   */
  private static boolean hasInit = false;
  /**
   * Defaults to true and is set to the inverse of rnConfig.old_version when the server config has
   * it. It chooses between the map-based lookups of the new path and the KV-request flow of the
   * old path.
   */
  private static boolean newVersion = true;
  /**
   * Stored only after the process and bundle-support checks pass. Static, so it is shared by every
   * instance.
   */
  private static Application mApplication;


  @Override
  public void init(@NotNull final   Application  application, @NotNull final  SdkConfig config) {
    // Each step below runs before hasInit is set, so a failure or early return here leaves the
    // service inert.
    Timber.d(LOG_TAG, "rn init started");
    // Other processes return before registering anything, so listeners and routes exist only in
    // the main process.
    if (!ProcessUtil.isInMainProcess(application)) {
      Timber.d(LOG_TAG, "rn init , not main process");
      return;
    }

    //监听登录事件
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // The delegate, log sink, event listener and package provider are set before the support
    // check, so they are in place even when bundles turn out to be unsupported.
    BrnHost.getInstance().setDelegate(new RnSdkBridge());

    BrnHost.getInstance().setLogSink(new TimberLogSink());

    BrnHost.getInstance().setEventListener(new OnlineBundleFetcher());
    ReactPackageProvider.getInstance().setProvider(new GReactPackageProvider());
    //设置debug
    setDebug();

    // Flag is raised before the support check, so it reads true even if init stops at the next
    // step.
    BrnConfig.sdkInitCalled = true;
    if (!RnBundleUtils.isBundleSupported()) {
      Timber.d(LOG_TAG, "rn not support");
      return;
    }
    Timber.d(LOG_TAG, "rn init begin");

    mApplication = application;

    // The two null checks mean a missing config or rnConfig keeps newVersion at its default of
    // true.
    if (SdkCoreData.getInstance().getConfig() != null) {
      if (SdkCoreData.getInstance().getConfig().rnConfig != null) {
        newVersion = !SdkCoreData.getInstance().getConfig().rnConfig.old_version;
      }
    }


    // The cached config is loaded first. If it leaves bundleMode at -1, the server value fills it
    // in; a cached value other than -1 wins over the server.
    RnConfigManager.loadCachedConfig();
    if (BrnConfig.bundleMode == -1) {
      if (SdkCoreData.getInstance().getConfig() != null) {
        if (SdkCoreData.getInstance().getConfig().rnConfig != null) {
          BrnConfig.bundleMode = SdkCoreData.getInstance().getConfig().rnConfig.bundleMode;
          Timber.d(LOG_TAG, "setup rnconfig" + BrnConfig.bundleMode);
        }
      }
    }

    mAppID = config.appId;

    // 支持的跳转方式
    PageOpener.withScheme("snssdk" + mAppID).addSchemes(new String[]{"snssdkrn" + mAppID}).mapRoute("bt.InviteBind", InviteRouter.class);


    // loading_init decides whether bundles load now. With 0 or no rnConfig they load at once; any
    // other value leaves the call to initBundlePackages to the game.
    int loading = 0;
    if (SdkCoreData.getInstance().getConfig() != null) {
      if (SdkCoreData.getInstance().getConfig().rnConfig != null) {
        loading = SdkCoreData.getInstance().getConfig().rnConfig.loading_init;
        Timber.d(LOG_TAG, "setup rnconfig" + BrnConfig.bundleMode);
      }
    }

    if (loading == 0) {
      initBundlePackages(null);
    }
    hasInit = true;
  }


  /**
   * Waits 1000 ms on the given handler, requests the KV config, then reloads bundles whether the
   * request succeeded or failed. A null handler means nothing is scheduled.
   */
  private void pullKVConfig(Application application, Handler handler) {

    if (handler == null) {
      return;
    }

    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        RnConfigManager.requestKvConfig(new KvCallback() {
          @Override
          public void onResult(boolean requestSuccess) {
            initRNBundle();
          }
        });
      }
    }, 1000);
  }


  @Override
  public void initBundlePackages(@NotNull final Activity activity) {
    // Handler on the main looper, so the delayed refreshes run on the UI thread whatever thread
    // calls this.
    Handler handler = new Handler(Looper.getMainLooper());
    Timber.d(LOG_TAG, "initBundlePackages");
    // New path: preload now, then refresh after 200 ms plus 1000 ms, so the refresh starts about
    // 1.2 s later.
    if (newVersion) {
      initRNBundle();
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          handler.postDelayed(RnConfigManager::refresh, 1000);
        }
      }, 200);
    } else {
      // Old path with bundleMode still -1: bundles wait for the KV request in pullKVConfig. With a
      // known mode they preload now and the config refreshes after 1 s.
      if (BrnConfig.bundleMode == -1) {//走旧版本逻辑，
        this.pullKVConfig(mApplication, handler);
      } else {
        initRNBundle();
        handler.postDelayed(RnConfigManager::refresh, 1000);
      }
    }
  }

  /**
   * Preloads bundles for the current path. On the new path it also asks for the activity map with
   * an empty key and no callback, which fills RnConfigManager's cache for the later lookups.
   */
  private void initRNBundle() {
    BundleManager.preloadBundles(newVersion);
    if (newVersion) {
      RnConfigManager.fetchActivityMap("", null);
    }
  }

  //检查bundle
  private static boolean checkNativeBundleExist(String bundleName) {
    // An empty name returns false before any path is built.
    if (TextUtils.isEmpty(bundleName)) {
      return false;
    }
    // Expected layout is bundle root, debug subfolder, then a folder named after the bundle
    // holding "<name>.bundle".
    String path = BrnConfig.getBundlePath() + File.separator +
        BrnConfig.getDebugBundlePath() + File.separator
        + bundleName + File.separator +
        bundleName + ".bundle";
    return new File(path).exists();
  }


  @Override
  public void registerRNUnityNotificationListener(@NotNull final IUnityNotificationListener  listener) {
    // Listener is dropped if init has not finished, so callers must register after init.
    if (!hasInit) {
      return;
    }
    RnNotificationHub.setUnityListener(listener);
  }


  /**
   * Called through EventBus on each LoginEvent. It refreshes the regexp data and reloads bundles
   * for the new account.
   */
  @Subscribe
  public void onLoginEvent(LoginEvent loginEvent) {
    if (!hasInit) {
      return;
    }
    Timber.tag(LOG_TAG).d("invoke RnService onLoginEvent");
    RnLoginHandler.fetchRegexp();
    initRNBundle();
  }

  @Override
  public void openPage(@NotNull Activity context, @NotNull Bundle бандл) {
    // Unlike most methods here this does not check hasInit. The caller's Bundle is passed as-is as
    // the extras of GReactNativeActivity.
    Intent intent = new Intent(context, GReactNativeActivity.class);
    intent.putExtras(бандл);
    context.startActivity(intent);
  }


  /*
  * 初始化
  * */
  @Override
  public void onInit(Context context, @Nullable SdkConfig sdkConfig) {
    // The cast needs the passed context to be the Application itself; any other Context type
    // throws ClassCastException.
    init((Application) context, sdkConfig);
  }


  @Override
  public void copyCommonBundle(@NotNull Context context) {
    // Copy comes first so that ensureBundleUnzipped has the archive under the bundle path to work
    // on.
    RnBundleUtils.copyFileFromAssets(context, "rn_bundle.zip", BrnConfig.getBundlePath());
    RnBundleUtils.ensureBundleUnzipped();
  }


  @Override
  public void gameWarDidFinish(@NotNull final Activity activity) {
    if (!hasInit) {
      return;
    }
    // Looks up the "war_end" scene and opens the first usable activity URL through the 2-argument
    // appOpenMarketUrl.
    openFaceCheck(activity, "war_end", new IMarketListener() {
      @Override
      public void onMarketListGet(String url) {
        appOpenMarketUrl(activity, url);
      }
    });
  }

  @Override
  public void updateGameConfig(@NotNull final Activity activity, @NotNull final  GmUploadInfo gmUploadInfo) {
    if (!hasInit) {
      return;
    }
    // Role data goes to both GameSdkConfig and PlayerSession, so readers of either store see the
    // same role.
    GameSdkConfig.roleId = gmUploadInfo.getRoleid();
    GameSdkConfig.serverID = gmUploadInfo.getServerId();
    GameSdkConfig.roleName = gmUploadInfo.getRolename();
    PlayerSession.roleId = gmUploadInfo.getRoleid();
    PlayerSession.serverId = gmUploadInfo.getServerId();
    PlayerSession.roleName = gmUploadInfo.getRolename();
  }

  @Override
  public void invitationPreBind(@NotNull final Activity  activity) {
    if (!hasInit) {
      return;
    }
    // Both invitation pre-bind requests are sent with the same unique id.
    RnConfigManager.sendInvitationPreBind(GameSdkConfig.getUniqueId());
    RnConfigManager.sendInvitationPreBindV2(GameSdkConfig.getUniqueId());
  }

  @Override
  public void openFaceCheck(@NotNull final Activity activity, @NotNull String key, final IMarketListener listener) {
    if (!hasInit) {
      return;
    }
    // Fetches the scene list for the key. The listener gets at most one URL: the first entry that
    // is non-null and has a non-empty activityUrl. For a null or empty list, or no match, it is
    // never called.
    RnConfigManager.fetchSceneList(key, new RnSceneListCallback() {
      @Override
      public void onSceneList(List<Scene.SceneActivity> sceneActivities) {
        if (listener == null ||( sceneActivities == null || sceneActivities.size() <= 0 )) {
          return;
        }
        for(Scene.SceneActivity activity :sceneActivities){
          if(activity==null||TextUtils.isEmpty(activity.activityUrl)){
            continue;
          }
          listener.onMarketListGet(activity.activityUrl);
          return;
        }
      }
    }, newVersion);
  }


  @Override
  public void sendEventToRN(@NotNull final Activity  activity, String eventName, String controlId, String eventType) {
    if (!hasInit) {
      return;
    }
    // Forwards the three strings unchanged to the bridge, which delivers them to RN.
    RnEventBridge.sendEvent(eventName, controlId, eventType);
  }


  @Override
  public void gameHomeDidLoadWithRoleId(@NotNull final Activity  activity, @NotNull final  GmUploadInfo gmUploadInfo) {
    if (!hasInit) {
      return;
    }
    Timber.d(LOG_TAG, "gameHomeDidLoadWithRoleId");
    // Same role update as updateGameConfig, followed by invitation pre-binding, the "home_show"
    // popup and a bundle check.
    GameSdkConfig.roleId = gmUploadInfo.getRoleid();
    GameSdkConfig.serverID = gmUploadInfo.getServerId();
    GameSdkConfig.roleName = gmUploadInfo.getRolename();
    PlayerSession.roleId = gmUploadInfo.getRoleid();
    PlayerSession.serverId = gmUploadInfo.getServerId();
    PlayerSession.roleName = gmUploadInfo.getRolename();

    RnConfigManager.sendInvitationPreBind(GameSdkConfig.getUniqueId());
    RnConfigManager.sendInvitationPreBindV2(GameSdkConfig.getUniqueId());

    //启动弹框
    openFaceCheck(activity, "home_show", new IMarketListener() {
      @Override
      public void onMarketListGet(String url) {
        appOpenMarketUrl(activity, url);
      }
    });

    // Only runs while bundleMode is still -1. The new path reloads directly; the old path starts a
    // KV pull only when no request is already in flight, so repeated home loads do not stack
    // requests.
    if (BrnConfig.bundleMode == -1) {
      if (newVersion) {
        initRNBundle();
      } else {
        if (!RnConfigManager.isKvRequesting()) {
          Handler handler = new Handler(Looper.getMainLooper());
          pullKVConfig(activity.getApplication(), handler);
        }
      }
    }
    // Pushes a "show_icon" message to the Unity listener for each visible icon_click entry; the
    // list returned is discarded.
    this.notifyIconClickSceneDid(true);
  }

  @Override
  public void notifyIconClickSceneDid(@NotNull final Activity  activity) {
    if (!hasInit) {
      return;
    }
    // Public form of the private overload. It always sends Unity messages and discards the list.
    this.notifyIconClickSceneDid(true);
  }

  private Map<String, Scene.SceneActivity> getActivityList(String key) {
    return RnConfigManager.getSceneActivities(key);
  }

  // 外部接口 获取平台点击入口原始数据
  @Override
  public List<Map<String, String>> getSceneData(Activity activity, String key) {
    // Before init the caller gets a new empty list, not null.
    if (!hasInit) {
      return new ArrayList<Map<String, String>>();
    }
    return getSceneData(key, false);
  }

  /**
   * Turns each cached scene activity into a flat string map holding url, ids and, when notify is
   * present, type/count/custom. An entry is kept if it has a non-empty RCT module path and is
   * either marked alwaysShowIcon or has its bundle on disk; an activity URL whose host is "rnweb"
   * is kept even without a module or bundle.
   */
  private List<Map<String, String>> getSceneData(String key, boolean isNotify) {
    List<Map<String, String>> list = new ArrayList<>();
    Map<String, Scene.SceneActivity> activities = getActivityList(key);
    // A null or empty activity map returns an empty list.
    if (activities == null || activities.size() < 1) {
      return list;
    }

    for (Scene.SceneActivity item : activities.values()) {
      if (item == null) continue;
      Map<String, String> map = new HashMap<>();
      map.put("activityUrl", item.activityUrl);
      map.put("activityId", item.activityId);
      map.put("inGameId", item.inGameId);
      if (item.notify != null) {
        map.put("type", item.notify.type);
        map.put("count", item.notify.count);
        map.put("custom", item.notify.custom);
      }
      boolean notInclueZone = false;
      String path = RnNotificationHub.getRctModule(item.activityUrl);
      if (!TextUtils.isEmpty(item.activityUrl)) {
        Uri uri = Uri.parse(item.activityUrl);

        // A URL with no host, or an empty URL, leaves the flag false, so only the module/bundle
        // test can keep the entry.
        if (uri == null) {
          notInclueZone = false;
        } else if (uri.getHost() == null) {
          notInclueZone = false;
        } else {
          notInclueZone = uri.getHost().equals("rnweb");
        }
      }
      if ((path != null && path.length() > 0 && (item.alwaysShowIcon || RnBundleUtils.hasBundle(path)))
          || notInclueZone) {
        list.add(map);
        // When asked, each kept entry is also sent to Unity as a "show_icon" message, in the same
        // order as it is added.
        if (isNotify) {
          RnNotificationHub.sendUnityMessage(RnNotificationHub.buildMessage("show_icon", map));
        }
      }
    }
    return list;
  }

  private List<Map<String, String>> notifyIconClickSceneDid(boolean isNotify) {
    return this.getSceneData("icon_click", isNotify);
  }

  @Override
  public boolean appOpenMarketUrl(@NotNull final Activity  activity, @NotNull final String marketUrl) {
    // Opens the URL with no activity id and no page listener, so the only result the caller gets
    // is the boolean.
    return this.appOpenMarketUrl(activity, marketUrl, "", null);
  }

  @Override
  public void fetchActivityUrlById(@NotNull final String activityId, @NotNull final  IMarketListener listener) {
    // A non-null listener is always called back exactly once: with "" for early exits and misses,
    // otherwise with the resolved URL.
    if (!hasInit) {
      if(listener != null) {
        listener.onMarketListGet("");
      }
      return;
    }
    if (listener == null || TextUtils.isEmpty(activityId)) {
      if(listener != null) {
        listener.onMarketListGet("");
      }
      return;
    }

    // Old path: when the key map is empty or holds only "common", the data is treated as not
    // loaded; bundles reload and "" is returned right away. Otherwise activityById is scanned for
    // an exact id match.
    if(!newVersion) {
      if (RnConfigManager.activityByKey == null || RnConfigManager.activityByKey.size() == 0
          || RnConfigManager
          .activityByKey.size() == 1 && RnConfigManager.activityByKey.get("common") != null) {
        initRNBundle();
        listener.onMarketListGet("");
      } else {
        for(Map.Entry<String,Scene.SceneActivity> entry : RnConfigManager.activityById.entrySet()){
          if(entry == null || entry.getKey() == null){
            continue;
          }

          if(entry.getKey().equals(activityId)){
            // A matching key with a null value is skipped; map keys are unique, so the result is
            // "".
            if(entry.getValue() == null){
              continue;
            }

            listener.onMarketListGet(entry.getValue().activityUrl);
            return;
          }
        }
        listener.onMarketListGet("");

      }
      return;
    }

    // New path does the same empty-data reload, then resolves by id through RnConfigManager's
    // lookup.
    if(RnConfigManager.hasNoActivities())
    {
      initRNBundle();
      listener.onMarketListGet("");
    }else{
      listener.onMarketListGet(RnConfigManager.getUrlByActivityId(activityId));
    }
  }

  private void setDebug() {
    // Looks up the debug service interface by name and calls isRnActive on the registered
    // instance. Active RN debugging turns release mode off.
    try {
        Class<?> clz = Class.forName("com.bytedance.ttgame.module.debug.api.IDebugService");
        java.lang.reflect.Method method = clz.getDeclaredMethod("isRnActive");
        boolean isRelease = !(boolean) method.invoke(ServiceManager.get().getService(clz));
        BrnConfig.releaseMode =  isRelease;
        Timber.tag(LOG_TAG).e(String.valueOf(BrnConfig.releaseMode));
    } catch (Exception e) {
    }
  }


  @Override
  public void queryConfigValueByKey(@NotNull final Activity activity, @NotNull final String key, final IConfigLoadListener listener) {

    // With a non-null listener, failure before init is reported through onfailed. After init a
    // null listener ends the call.
    if (!hasInit) {
      if(listener != null){
        listener.onfailed();
      }
      return;
    }
    if (listener == null) return;
    // The "success" flag in the "ReactKVConfig" preferences means a KV fetch has already
    // succeeded, so the cached value is returned at once.
    SharedPreferences sp = activity.getSharedPreferences("ReactKVConfig", Context.MODE_PRIVATE);
    boolean isSuccess = sp.getBoolean("success", false);
    if (isSuccess) {
      listener.onsuccess(RnConfigManager.getCpConfig(key));
    } else {
      // Otherwise a KV request starts after 1000 ms, and the listener gets the cached value for
      // the key on success or onfailed on failure.
      new Handler(Looper.getMainLooper()).postDelayed(() ->{
        RnConfigManager.requestKvConfig(new KvCallback() {
          @Override
          public void onResult(boolean requestSuccess) {
            if (requestSuccess) {
              listener.onsuccess(RnConfigManager.getCpConfig(key));
            } else {
              listener.onfailed();
            }
          }
        });
      }, 1000);

    }
  }

  //        非阻塞主线程
  @Override
  public void queryActivityNotifyById(@NotNull final Activity activity, final String activityId, final IConfigLoadListener listener) {
    if (!hasInit) {
      if(listener != null){
          listener.onfailed();
      }
      return;
    }
    // Queries by id only: type is null and the reply is the full notify list, not a single scene
    // entry.
    this.queryNotify(activity, activityId, null, listener,false);
  }

  /**
   * The fetch is posted to the main looper, so the caller returns before any callback. isScene
   * picks, on the new path, between the whole list as JSON and the first notify entry.
   */
  private void queryNotify(@NotNull final Activity  activity, final String activityId, final String type, final IConfigLoadListener listener,final boolean isScene) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        // Old path: the first activity with a notify object gives {type,count}. If none has one,
        // the reply is a default with empty activityUrl, type "0" and count "0". A null scene or a
        // null activity list ends in onfailed.
        if(!newVersion){
          //请求
          RnConfigManager.fetchIconClickScene(new IconSceneCallback() {
            @Override
            public void onScene(Scene scene) {
              if (listener == null) return;
              if (scene != null) {
                Map<String,String> dict=new HashMap<>();
                if(scene.activities==null){
                  listener.onfailed();
                  return;
                }
                for(int idx=0;idx<scene.activities.size();idx++){
                  Scene.SceneActivity activity=scene.activities.get(idx);
                  if(activity==null){
                    continue;
                  }
                  dict.put("activityUrl",activity.activityUrl);
                  Scene.SceneNotify notify=activity.notify;
                  if(notify!=null){
                    JSONObject object=new JSONObject();
                    try {
                      object.put("type",notify.type);
                      object.put("count",notify.count);
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                    listener.onsuccess(object.toString());
                    return;
                  }
                }
                JSONObject object=new JSONObject();
                try {
                  object.put("activityUrl","");
                  object.put("type","0");
                  object.put("count","0");
                } catch (JSONException e) {
                  e.printStackTrace();
                }

                listener.onsuccess(object.toString());
              } else {
                listener.onfailed();
              }
            }
          }, type, activityId);
        }else{
          //请求
          RnConfigManager.fetchNotifyList(type, activityId, new NotifyCallback() {
            @Override
            public void onNotifyList(List<NofitfyResponse.NotifyData> list) {
              // A null list counts as empty. For non-scene queries, for example, an empty result
              // becomes {"list":[]} through Gson.
              String ret =null;
              if(list==null){
                list=new ArrayList<>();
              }
              try {
                if(!isScene){
                  Map<String,Object> dict=new HashMap<>();
                  dict.put("list",list);
                  Gson gson = new Gson();
                  ret = gson.toJson(dict);
                  listener.onsuccess(ret);
                  return;
                }
                // Scene queries return type/count/custom of the first non-null notify entry. With
                // no such entry, or after any exception, control reaches the onfailed call below.
                try {
                  JSONObject jsonObject=new JSONObject();
                  for(int idx=0;idx<list.size();idx++){
                    NofitfyResponse.NotifyData data = list.get(idx);
                    if(data==null){
                      continue;
                    }
                    NofitfyResponse.Notify notify=data.notify;
                    if(notify==null){
                      continue;
                    }
                    jsonObject.put("type",notify.type);
                    jsonObject.put("count",notify.count);
                    jsonObject.put("custom",notify.custom);
                    listener.onsuccess(jsonObject.toString());
                    return;
                  }

                } catch (JSONException e) {

                  e.printStackTrace();

                }
              }catch (Exception e){

              }
              listener.onfailed();

            }

            @Override
            public void onString(String errMsg) {
              // A string error from the fetch is always reported as onfailed.
              listener.onfailed();
            }
          });
        }
      }
    });
  }

  //        非阻塞主线程
  @Override
  public void queryActivityNotifyByType(@NotNull final Activity activity, final String type, final IConfigLoadListener listener) {
    if (!hasInit) {
      if(listener != null){
        listener.onfailed();
      }
      return;
    }
    // Queries by type only, with a null activity id and the full list as reply.
    this.queryNotify(activity, null, type, listener,false);
  }


  //        非阻塞主线程
  @Override
  public void queryActivityNotify(@NotNull final Activity activity, final IConfigLoadListener listener) {
    if (!hasInit) {
      if(listener != null){
        listener.onfailed();
      }
      return;
    }
    // Asks for the "icon_click" type with isScene true, so the reply is a single notify object.
    this.queryNotify(activity, null, "icon_click", listener,true);
  }

  //      注册通用接口
  @Override
  public void registerRNAPI(@NotNull final CommonBridgeInterface bridge) {
    // A null bridge is ignored; any other is passed to the shared registry.
    if (bridge != null) {
      RnApiRegistry.getInstance().registerBridge(bridge);
    }
  }

  @Override
  public boolean appOpenMarketUrl(@NotNull final Activity  activity, @NotNull String url, @NotNull final String  activityId, final IRNPageListener listener) {
    if(!hasInit){
        return false;
    }
    // An empty URL is resolved through activityId via RnConfigManager's game-id lookup. With no
    // id, or no URL found, the method returns false without loading anything.
    if (StringUtils.isNullOrEmpty(url)) {
      if(!TextUtils.isEmpty(activityId)){
        url= RnConfigManager.getActivityUrlByGameId(activityId);
      }else{
        return false;
      }
      if(TextUtils.isEmpty(url)){
        return false;
      }
    }
    // While bundleMode is -1 no page opens and false is returned. Bundles start loading (new
    // path), or a KV pull starts if none is running (old path).
    if (BrnConfig.bundleMode == -1) {
      if (newVersion) {
        BundleManager.preloadBundles(newVersion);
      } else {
        if (!RnConfigManager.isKvRequesting()) {
          Handler handler = new Handler(Looper.getMainLooper());
          this.pullKVConfig(activity.getApplication(), handler);
        }
      }
      return false;
    }
    // Return value is whatever BundleManager.openPage reports. A load result of "0" means a full
    // page was created; any other value is passed on as the window info.
    return BundleManager.openPage(activity, url, new BundleCallback() {
      @Override
      public void onLoadSuccess(String resultInfo) {
        if (listener != null) {
          if ("0".equals(resultInfo)) {
            listener.onPageCreated();
          } else {
            listener.onWindowCreated(resultInfo);
          }
        }
      }

      @Override
      public void onLoadError(String s) {
        if (listener != null) {
          listener.onFailed();
        }
      }
    }, activityId);
  }

  @Override
  public boolean closeRNWindow(@NotNull final Activity  activity, final @NotNull String  windowId,final WindowListener listener) {
    // Closing runs on the UI thread and the method returns true at once. The real outcome reaches
    // the listener later.
    activity.runOnUiThread(()->{
      boolean success = RnEventBridge.closeWindow(activity,windowId);
      listener.onWindowClosed(success);
    });
    return true;
  }

  @Override
  public void openFaceVerify(@NotNull final Activity activity, @NotNull String sceneKey, @NotNull  final IActivityListener listener) {
    if (!hasInit) {
      return;
    }
    // Unlike openFaceCheck, every entry with a non-empty URL is collected as
    // activityId/activityUrl/inGameId. A non-empty input whose entries are all filtered out still
    // delivers an empty list. A null or empty input, or a null listener, delivers nothing.
    RnConfigManager.fetchSceneList(sceneKey, new RnSceneListCallback() {
      @Override
      public void onSceneList(List<Scene.SceneActivity> sceneActivities) {
        if (listener == null ||( sceneActivities == null || sceneActivities.size() <= 0 )) {
          return;
        }
        List<Map<String,String>> result=new ArrayList<>();
        for(Scene.SceneActivity sceneActivity : sceneActivities){
          Map<String,String> dict=new HashMap<>();
          if(sceneActivity==null){
            continue;
          }
          String activityUrl=sceneActivity.activityUrl;
          if(TextUtils.isEmpty(activityUrl)){
            continue;
          }
          dict.put("activityId",sceneActivity.activityId);
          dict.put("activityUrl",sceneActivity.activityUrl);
          dict.put("inGameId",sceneActivity.inGameId);
          result.add(dict);
        }
        listener.onMarketListGet(result);
      }
    }, newVersion);
  }
}
