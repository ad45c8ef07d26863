/*
 * Keeps a shared cache of a remote key-value config and of activity lists grouped by scene, and
 * answers URL and config lookups from that cache. requestKvConfig fetches the config, stores it in
 * SharedPreferences and parses it into configMap, which getCpConfig reads and which can set the
 * host's delegate mode; loadCachedConfig replays the stored string without a request. Activity
 * data come either as a typed ActivityListResponse through loadActivityList or as raw JSON through
 * fetchActivityMap, and both fill the same static maps: home_show and war_end entries become
 * ActivityProcess values, and other named scenes get their own SceneActivity map. The URL lookups
 * only search those maps, so they return "" until a loader has run. Other methods send invitation
 * pre-bind requests and fetch scene or notify lists, passing results to callbacks; all state is
 * static and shared by every caller.
 */
package app.optional.rn;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.rn.api.IRnApi;
import com.bytedance.ttgame.rn.model.ActivityListResponse;
import com.bytedance.ttgame.rn.model.ActivityProcess;
import com.bytedance.ttgame.rn.model.NofitfyResponse;
import com.bytedance.ttgame.rn.model.PreBindResponse;
import com.bytedance.ttgame.rn.model.Scene;

import app.main.ApiCallback;
import app.main.ApiResponse2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RnConfigManager {

    /**
     * Scene ids that pick the map an activity lands in: home_show and war_end go to homeProcesses
     * and warEndProcesses, any other scene id goes to sceneActivities.
     */
    public static final String SCENE_HOME_SHOW = "home_show";
    public static final String SCENE_WAR_END = "war_end";
    public static final String SCENE_ICON_CLICK = "icon_click";
    public static final String DEPLOYMENT_ONLINE = "online";
    /**
     * Sent as the show_type query value by fetchIconClickScene and fetchSceneList.
     */
    public static final int SHOW_TYPE_HIDDEN = -1;
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    private static final String COMMON_SCENE_ID = "common";

    // activity id 关联的以 gecko channel name 为键的场景配置
    public static ConcurrentHashMap<String, Scene.SceneActivity> activityByKey = new ConcurrentHashMap<>();
    /**
     * Same activities as activityByKey, keyed by activityId instead; filled by loadActivityList
     * and emptied by clearActivityCaches.
     */
    public static ConcurrentHashMap<String, Scene.SceneActivity> activityById = new ConcurrentHashMap<>();
    // 首页ICON界面的活动列表
    public static Map<String, ActivityProcess> homeProcesses = Collections.synchronizedMap(new LinkedHashMap<String, ActivityProcess>());
    // 战损页ICON界面的活动列表
    public static Map<String, ActivityProcess> warEndProcesses = Collections.synchronizedMap(new LinkedHashMap<String, ActivityProcess>());
    // 场景活动Map
    public static Map<String, Map<String, Scene.SceneActivity>> sceneActivities = Collections.synchronizedMap(
            new LinkedHashMap<String, Map<String, Scene.SceneActivity>>());
    // 所有的gecko channel id
    public static List<String> sceneIds = new ArrayList<>();

    /**
     * Last parsed KV config, replaced as a whole by parseConfigString or parseConfigJson and read
     * by getCpConfig; it stays empty until one of them succeeds.
     */
    private static HashMap configMap = new HashMap();
    private static boolean inited = false;
    /**
     * Set while a KV request is in flight and reset on every response and failure path, so
     * overlapping requestKvConfig calls only queue their callbacks.
     */
    private static boolean kvRequesting = false;
    /**
     * Callbacks waiting for the in-flight KV request; notifyPendingCallbacks answers and empties
     * the list.
     */
    private static ArrayList<KvCallback> pendingCallbacks = new ArrayList<>();
    /**
     * In-memory copy of the stored KV string; null means SharedPreferences has not been read yet.
     */
    private static String cachedKvString = null;

    /**
     * Starts a KV request with no callback; if one is already running this returns at once without
     * starting another.
     */
    public static void refresh() {
        requestKvConfig(null);
    }

    /**
     * Rebuilds configMap from the stored KV string so the config can be used before a fresh
     * request answers.
     */
    public static void loadCachedConfig() {
        BrnHost brnHost = BrnHost.getInstance();
        Context context = brnHost.getActivityContext();
        // 读取kv
        String kvString = RnConfigManager.getCachedKvString(context);
        // Nothing is parsed when no string was ever stored, so configMap keeps its current
        // contents.
        if (!TextUtils.isEmpty(kvString)) {
            BrnLogger.logError("KV_Config", "parse rn config begin");
            RnConfigManager.parseConfigString(kvString);
        }
    }

    /**
     * Returns the stored map itself, not a copy, so later loads that clear or fill it are visible
     * to the caller; null for an empty id or an unknown scene.
     */
    public static Map<String, Scene.SceneActivity> getSceneActivities(String sceneId) {
        if (!TextUtils.isEmpty(sceneId)) {
            return sceneActivities.get(sceneId);
        }
        return null;
    }

    /**
     * True only when all three activity stores are empty; activityByKey, activityById and sceneIds
     * are not checked.
     */
    public static boolean hasNoActivities() {
        if (warEndProcesses.size() == 0 && homeProcesses.size() == 0 && sceneActivities.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Searches home processes first, then war-end processes, then each scene map in insertion
     * order, and returns the first non-empty URL whose inGameId equals gameId. Example: if a home
     * process and a scene activity both have inGameId "g1", the home process URL wins. Returns ""
     * for an empty id or no match.
     */
    public static String getActivityUrlByGameId(String gameId) {
        if (!TextUtils.isEmpty(gameId)) {
            String result = findProcessUrl(homeProcesses, gameId);// home_page
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            result = findProcessUrl(warEndProcesses, gameId);// 战损页
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            // Empty scene ids are skipped; findSceneUrl returns "" for a missing map, so the loop
            // then moves on.
            for (String sceneId : sceneActivities.keySet()) {
                if (!TextUtils.isEmpty(sceneId)) {
                    result = findSceneUrl(sceneActivities.get(sceneId), gameId);
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    }
                }
            }
        }
        return "";
    }

    /**
     * Linear scan of one scene map; a matching activity with an empty URL is passed over, so a
     * later match can still answer.
     */
    private static String findSceneUrl(Map<String, Scene.SceneActivity> sceneActivityHashMap, String gameId) {
        if (sceneActivityHashMap == null) {
            return "";
        }
        Set<String> keys = sceneActivityHashMap.keySet();
        for (String key : keys) {
            Scene.SceneActivity act = sceneActivityHashMap.get(key);
            // gameId is on the left of equals, so entries with a null inGameId simply do not
            // match.
            if (act != null && gameId.equals(act.inGameId)) {
                if (!TextUtils.isEmpty(act.activityUrl)) {
                    return act.activityUrl;
                }
            }
        }
        return "";
    }

    /**
     * Same scan as findSceneUrl but over ActivityProcess values, reading the url field.
     */
    private static String findProcessUrl(Map<String, ActivityProcess> processHashMap, String gameId) {
        if (processHashMap == null) {
            return "";
        }
        Set<String> keys = processHashMap.keySet();
        for (String key : keys) {
            ActivityProcess process = processHashMap.get(key);
            if (process != null && gameId.equals(process.inGameId)) {
                if (!TextUtils.isEmpty(process.url)) {
                    return process.url;
                }
            }
        }
        return "";
    }

    /**
     * Looks up by map key rather than by a field: war-end is tried first, then home, and scenes
     * only when neither process map has the key. A key present with a null value ends the search
     * and returns "".
     */
    public static String getUrlByActivityId(String activityId) {
        if (TextUtils.isEmpty(activityId)) {
            return "";
        }
        // In loadActivityList the process maps are keyed by processId, while fetchActivityMap keys
        // them by activityId, so which ids match here depends on which loader filled them.
        if (warEndProcesses.containsKey(activityId)) {
            ActivityProcess pro = warEndProcesses.get(activityId);
            if (pro != null) {
                return pro.url;
            }
        } else if (homeProcesses.containsKey(activityId)) {
            ActivityProcess pro = homeProcesses.get(activityId);
            if (pro != null) {
                return pro.url;
            }
        } else {
            // Returns the first scene map in insertion order that holds the id.
            for (String sceneId : sceneActivities.keySet()) {
                if (!TextUtils.isEmpty(sceneId)) {
                    Map<String, Scene.SceneActivity> actMap = sceneActivities.get(sceneId);
                    if (actMap.containsKey(activityId)) {
                        Scene.SceneActivity act = actMap.get(activityId);
                        if (act != null) {
                            return act.activityUrl;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Same lookup as getSceneActivities, returning the live map or null.
     */
    public static Map<String, Scene.SceneActivity> getSceneActivityMap(String sceneId) {
        if (!TextUtils.isEmpty(sceneId)) {
            return sceneActivities.get(sceneId);
        }
        return null;
    }

    public static boolean isKvRequesting() {
        return kvRequesting;
    }

    /**
     * Fetches the KV config; cb, if given, gets true when the stored config is current or was
     * updated, and false when the request, JSON or response code fails.
     */
    public static void requestKvConfig(final KvCallback cb) {

        // Example: two calls in a row; the second finds kvRequesting true, queues its callback and
        // returns, and both callbacks are answered by the first request's response.
        if (kvRequesting) {
            if (cb != null) {
                pendingCallbacks.add(cb);
            }
            return;
        }

        // The flag is set before the request is queued and cleared in every branch of both
        // callbacks below.
        kvRequesting = true;
        final Context context = BrnHost.getInstance().getActivityContext();
        // Any callbacks left in the list are answered with true and dropped, so after this the
        // list holds at most the new caller's callback.
        for (KvCallback callback : pendingCallbacks) {
            callback.onResult(true);
        }
        pendingCallbacks.clear();
        if (cb != null) {
            pendingCallbacks.add(cb);
        }

        // Query sent to the KV endpoint; app version, channel, platform, server id and debug flag
        // identify the client.
        HashMap<String, String> mapQuery = new HashMap<>();

        mapQuery.put("app_version", getAppVersionName(context));
        mapQuery.put("app_id", BrnHost.getInstance().getChannel());
        mapQuery.put("platform", "android");
        mapQuery.put("server_id", PlayerSession.serverId);
        // The server reads "1" when the host is in debug mode and "0" otherwise.
        mapQuery.put("rn_support", BrnHost.getInstance().isDebugMode() ? "1" : "0");
        try {
            // The current time in milliseconds, as a string, is passed to getConfig; if it throws,
            // the request goes out without aes_token.
            String aesToken = BrnHost.getInstance().getConfig(System.currentTimeMillis() + "");
            mapQuery.put("aes_token", aesToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the token is left out of the log
        HashMap<String, String> logQuery = new HashMap<>(mapQuery);
        logQuery.remove("aes_token");
        BrnLogger.logError("KV_Config", "get kv data from server : map = " + logQuery.toString());
        BrnHost.getInstance().getService(IRnApi.class).getKVConfig(mapQuery).enqueue(
                new ApiCallback<String>() {
                    @Override
                    public void onResponse(Call<String> call, ApiResponse2<String> response) {
                        // A null response or body skips to the shared false path at the end of
                        // onResponse.
                        if (response != null && response.body() != null) {
                            JSONObject resJson = null;
                            try {
                                resJson = new JSONObject(response.body());
                            } catch (JSONException e) {
                                BrnLogger.logError("KV_Config", "parse exception happened" + e.toString());
                                e.printStackTrace();
                            }
                            // Invalid JSON reports false and clears the flag before returning,
                            // since the later code needs resJson.
                            if (resJson == null) {
                                BrnLogger.logError("KV_Config", "parse response failed");
                                notifyPendingCallbacks(false);
                                kvRequesting = false;
                                return;
                            }
                            try {
                                // getInt and getJSONObject throw if "code" or "data" is missing;
                                // the catch below logs it and control falls through to the false
                                // path.
                                int code = resJson.getInt("code");
                                if (code == 0) {
                                    JSONObject data = resJson.getJSONObject("data");
                                    SharedPreferences sp = context.getSharedPreferences("ReactKVConfig", Context.MODE_PRIVATE);
                                    String lastConfigString = getCachedKvString(context);
                                    if (data != null) {
                                        // When the new data equal the stored string, nothing is
                                        // written or re-parsed and callers get true; configMap is
                                        // assumed to already hold this config.
                                        if (!TextUtils.isEmpty(lastConfigString) && lastConfigString.equals(data.toString())) {
                                            notifyPendingCallbacks(true);
                                            kvRequesting = false;
                                            return;
                                        }
                                        // The new config is stored under "KVString", read back by
                                        // getCachedKvString, before it is parsed.
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("KVString", data.toString());
                                        editor.putBoolean("success", true);
                                        // commit writes synchronously, so the string is on disk
                                        // before the callbacks run.
                                        editor.commit();
                                        parseConfigJson(data);
                                        cachedKvString = data.toString();
                                        notifyPendingCallbacks(true);
                                        kvRequesting = false;
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                BrnLogger.logError("KV_Config", "get data failed " + e.toString());
                                e.printStackTrace();
                            }
                        }
                        // Reached for a null body, a non-zero code, a null data object or a caught
                        // JSONException; callers get false.
                        notifyPendingCallbacks(false);
                        kvRequesting = false;
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        // Network failure: callers get false and the flag is cleared so the next
                        // call can request again.
                        BrnLogger.logError("KV_Config", "failed : " + throwable.toString());
                        notifyPendingCallbacks(false);
                        kvRequesting = false;
                        throwable.printStackTrace();
                    }
                }
        );
    }

    /**
     * Works on a copy and empties the shared list first, so a callback that calls requestKvConfig
     * is queued fresh instead of being answered twice or changing the list during the loop.
     */
    private static void notifyPendingCallbacks(boolean result) {
        ArrayList<KvCallback> callbacks = new ArrayList<>();
        callbacks.addAll(pendingCallbacks);
        pendingCallbacks.clear();
        for (KvCallback kCall : callbacks) {
            kCall.onResult(result);
        }
    }

    /**
     * Reads SharedPreferences only once: an absent key is cached as "", which is not null, so
     * later calls return "" without reading again until a successful request sets the string.
     */
    public static String getCachedKvString(Context context) {
        if (cachedKvString == null) {
            SharedPreferences sp = context.getSharedPreferences("ReactKVConfig", Context.MODE_PRIVATE);
            cachedKvString = sp.getString("KVString", "");
        }
        return cachedKvString;
    }

    /**
     * Returns the installed package's versionName, or null when the package manager cannot find
     * this package.
     */
    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return versionName;
    }

    /**
     * Parses a stored KV string into configMap and applies gsdkConfig.bundle_mode to the host.
     * Example: {"gsdkConfig":{"bundle_mode":"1"}} calls setDelegateMode(1), which collectSceneIds
     * later checks.
     */
    public static void parseConfigString(String configString) {
        try {
            configMap = ConfigParser.parseToMap(configString);
            BrnLogger.logError("KV_Config", "data parsed :" + configMap.size() + "   " + configMap.toString());
            // The gsdkConfig value is cast to a String map; a wrong type or a non-numeric
            // bundle_mode throws and is only logged at debug level, after configMap has already
            // been replaced.
            if (configMap.containsKey("gsdkConfig")) {
                Map<String, String> gsdkConfigMap = (Map) configMap.get("gsdkConfig");
                if (gsdkConfigMap.containsKey("bundle_mode")) {
                    int delegateMode = Integer.parseInt(gsdkConfigMap.get("bundle_mode"));
                    BrnHost.getInstance().setDelegateMode(delegateMode);
                }
            }
        } catch (Exception e) {
            BrnLogger.logDebug("KV_Config", "" + e.toString());
        }
    }

    /**
     * Same as parseConfigString but starts from the JSONObject of a fresh response.
     */
    public static void parseConfigJson(JSONObject configJson) {
        BrnLogger.logError("KV_Config", "parse the data begin");
        try {
            configMap = ConfigParser.toMap(configJson);
            BrnLogger.logError("KV_Config", "data parsed :" + configMap.size() + "   " + configMap.toString());
            if (configMap.containsKey("gsdkConfig")) {
                Map<String, String> gsdkConfigMap = (Map) configMap.get("gsdkConfig");
                if (gsdkConfigMap.containsKey("bundle_mode")) {
                    int delegateMode = Integer.parseInt(gsdkConfigMap.get("bundle_mode"));
                    BrnHost.getInstance().setDelegateMode(delegateMode);
                }
            }
        } catch (Exception e) {
            BrnLogger.logDebug("KV_Config", "" + e.toString());
        }
    }

    /**
     * Replaces the activity caches with the scenes in rsp and returns the channel names from
     * collectSceneIds. With no data or no scenes it returns a new empty list and leaves every
     * cache unchanged.
     */
    public static List<String> loadActivityList(ActivityListResponse rsp) {

        if (rsp.data == null || rsp.data.scenes == null || rsp.data.scenes.size() <= 0) {
            return new ArrayList<>();
        }

        // Only activityById and the two process maps are cleared; activityByKey and
        // sceneActivities keep earlier entries, and new entries overwrite them by key.
        clearActivityCaches();

        List<Scene> scenes = rsp.data.scenes;
        for (int i = 0; i < scenes.size(); i++) {
            if (scenes.get(i) == null) {
                continue;
            }
            Scene scene = scenes.get(i);
            if (scene == null) {
                continue;
            }
            List<Scene.SceneActivity> acts = scene.activities;
            if (acts == null) {
                continue;
            }

            for (int j = 0; j < acts.size(); j++) {
                if (acts.get(j) == null) {
                    continue;
                }
                Scene.SceneActivity act = acts.get(j);
                if (act == null) {
                    continue;
                }
                // Every non-null activity is indexed by channel name and by id, whatever its
                // scene.
                activityByKey.put(act.geckoChannelName, act);
                activityById.put(act.activityId, act);

                // Home and war-end activities are split into their process entries; their scene id
                // gets no entry in sceneActivities.
                if (SCENE_HOME_SHOW.equals(scene.sceneId) || SCENE_WAR_END.equals(scene.sceneId)) {
                    if (act.processList != null) {
                        List<ActivityProcess> processList = act.processList;
                        for (int k = 0; k < processList.size(); k++) {

                            if (processList.get(k) == null) {
                                continue;
                            }
                            ActivityProcess process = processList.get(k);
                            if (process != null) {
                                // Each process records the activity it came from, which
                                // fetchSceneList copies into its results.
                                process.activityId = act.activityId;
                                if (SCENE_HOME_SHOW.equals(scene.sceneId)) {
                                    // Keyed by processId here, so several processes of one
                                    // activity each get their own entry.
                                    homeProcesses.put(process.processId, process);
                                } else if (SCENE_WAR_END.equals(scene.sceneId)) {
                                    warEndProcesses.put(process.processId, process);
                                }
                            }
                        }
                    }
                } else {
                    // Activities of a scene with an empty id are indexed above but stored in no
                    // scene map.
                    if (!TextUtils.isEmpty(scene.sceneId)) {
                        Map<String, Scene.SceneActivity> sceneActivityMap = sceneActivities.get(scene.sceneId);
                        if (sceneActivityMap == null) {
                            sceneActivityMap = new ConcurrentHashMap<>();
                            sceneActivities.put(scene.sceneId, sceneActivityMap);
                        }
                        sceneActivityMap.put(act.activityId, act);
                    }
                }
            }
        }
        // Returns the shared sceneIds list itself.
        return collectSceneIds();
    }

    /**
     * Adds each activity's channel name to sceneIds once and returns that shared list, which is
     * never cleared, so names from earlier loads stay. Nothing is added when activityByKey is
     * empty.
     */
    private static List<String> collectSceneIds() {
        if (activityByKey != null && activityByKey.size() > 0) {
            for (Map.Entry<String, Scene.SceneActivity> actEntry : activityByKey.entrySet()) {
                if (actEntry == null || actEntry.getValue() == null) {
                    continue;
                }
                // The contains check keeps a channel name from being listed twice across repeated
                // loads.
                if (!sceneIds.contains(actEntry.getValue().geckoChannelName)) {
                    sceneIds.add(actEntry.getValue().geckoChannelName);
                }
            }
            // Unless the host's delegate mode is 1, "common" is added when no activity uses it as
            // its channel name.
            if (BrnHost.getInstance().getDelegateMode() != 1) {
                if (!activityByKey.containsKey("common")) {
                    sceneIds.add("common");
                }
            }
        }

        return sceneIds;
    }

    /**
     * Clears the id index and both process maps; activityByKey, sceneActivities and sceneIds are
     * left as they are.
     */
    private static void clearActivityCaches() {
        if (activityById != null) {
            activityById.clear();
        }
        if (homeProcesses != null) {
            homeProcesses.clear();
        }
        if (warEndProcesses != null) {
            warEndProcesses.clear();
        }
    }

    /**
     * Needs a host open id in PlayerSession; without one nothing is logged or sent.
     */
    public static void sendInvitationPreBind(String query) {
        if (TextUtils.isEmpty(PlayerSession.hostOpenId)) {
            return;
        }
        JSONObject props = new JSONObject();
        try {
            props.put("inviter_role_id", PlayerSession.hostRoleId);
            props.put("inviter_uid", PlayerSession.hostOpenId);
            props.put("invitee_did", BrnHost.getInstance().getAppVersion());
            props.put("invitee_info", query);
            props.put("share_page_type", PlayerSession.sharePageType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The share_page_click event is recorded before the request, whatever the request's
        // result.
        BrnHost.getInstance().recordEventJson("share_page_click", props);

        HashMap<String, String> mapQuery = new HashMap<>();
        mapQuery.put("host_gsdk_open_id", PlayerSession.hostOpenId);
        mapQuery.put("host_server_id", PlayerSession.hostServerId);
        mapQuery.put("host_role_id", PlayerSession.hostRoleId);
        mapQuery.put("guest_server_id", PlayerSession.serverId);
        mapQuery.put("guest_role_id", PlayerSession.roleId);
        mapQuery.put("activity_id", PlayerSession.activityId);

        BrnHost.getInstance().getService(IRnApi.class).invitationPreBind(mapQuery).enqueue(
                new ApiCallback<String>() {
                    @Override
                    public void onResponse(Call<String> call, ApiResponse2<String> response) {
                        if (response != null) {
                            BrnLogger.logError("gsdk_preBind", response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
        );
    }

    /**
     * Second pre-bind variant, keyed by the value PlayerSession.getRegexp returns instead of the
     * host's identity; an empty value sends nothing.
     */
    public static void sendInvitationPreBindV2(String query) {
        if (TextUtils.isEmpty(PlayerSession.getRegexp())) {
            return;
        }
        JSONObject props = new JSONObject();
        try {
            props.put("invitee_did", BrnHost.getInstance().getAppVersion());
            props.put("invitee_info", query);
            props.put("share_page_type", PlayerSession.sharePageType);
            props.put("invitation_code", PlayerSession.getRegexp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BrnHost.getInstance().recordEventJson("share_page_click", props);

        HashMap<String, String> mapQuery = new HashMap<>();
        mapQuery.put("invitation_code", PlayerSession.getRegexp());
        mapQuery.put("server_id", PlayerSession.serverId);
        mapQuery.put("role_id", PlayerSession.roleId);

        BrnHost.getInstance().getService(IRnApi.class).invitationPreBindV2(mapQuery).enqueue(
                new ApiCallback<PreBindResponse>() {
                    @Override
                    public void onResponse(Call<PreBindResponse> call, ApiResponse2<PreBindResponse> response) {
                        // Only a response with code 0 clears the host's delegate state; other
                        // codes and failures leave it unchanged.
                        if (response != null && response.body() != null && response.body().code == 0) {
                            BrnLogger.logError("gsdk_preBind_v2", response.body().code + "");
                            BrnHost.getInstance().clearDelegateState();
                        }
                    }

                    @Override
                    public void onFailure(Call<PreBindResponse> call, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
        );
    }

    /**
     * Requests the activity list for one scene and passes the first returned scene with that id
     * and a non-empty sceneUrl to callback. An empty sceneId falls back to icon_click; ruleId is
     * sent only when non-empty.
     */
    public static void fetchIconClickScene(final IconSceneCallback callback, String sceneId, String ruleId) {
        if(TextUtils.isEmpty(sceneId)){
            sceneId = SCENE_ICON_CLICK;
        }
        HashMap<String, Object> mapQuery = new HashMap<>();
        mapQuery.put("deployment_type", DEPLOYMENT_ONLINE);
        mapQuery.put("show_type", SHOW_TYPE_HIDDEN);
        mapQuery.put("role_id", PlayerSession.roleId);
        mapQuery.put("server_id", PlayerSession.serverId);
        mapQuery.put("scene_id", sceneId);
        mapQuery.put("rn_support", BrnHost.getInstance().isDebugMode() ? "1" : "0");
        if (!TextUtils.isEmpty(ruleId)) {
            mapQuery.put("rule_id", ruleId);
        }
        try {
            String aesToken = BrnHost.getInstance().getConfig(System.currentTimeMillis() + "");
            mapQuery.put("aes_token", aesToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sceneId is reassigned above, so it cannot be captured by the anonymous callback; this
        // final copy is what the callback compares against.
        String finalSceneId = sceneId;
        BrnHost.getInstance().getService(IRnApi.class).getActivityListV2(mapQuery).enqueue(
                new ApiCallback<ActivityListResponse>() {
                    @Override
                    public void onResponse(Call<ActivityListResponse> call, ApiResponse2<ActivityListResponse> response) {
                        if (response != null && response.body() != null && response.body().code == 0) {
                            BrnLogger.logError("gsdk_bundle", "getRedIconClickData activityList");
                            ActivityListResponse.ActivityList activityList = response.body().data;
                            if (activityList != null && activityList.scenes != null) {
                                for (int sceneIndex = 0; sceneIndex < activityList.scenes.size(); sceneIndex++) {
                                    Scene scene = activityList.scenes.get(sceneIndex);
                                    if (scene != null) {
                                        // If no scene matches, or the code is non-zero, the
                                        // callback is not called on this path.
                                        if(callback != null && finalSceneId.equals(scene.sceneId)){
                                            if(!TextUtils.isEmpty(scene.sceneUrl)){
                                                callback.onScene(scene);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ActivityListResponse> call, Throwable throwable) {
                        throwable.printStackTrace();
                        // On network failure the callback gets null.
                        callback.onScene(null);
                    }

                }
        );
    }

    /**
     * Builds a list of SceneActivity values for one scene. With isCacheData false it queries the
     * V2 list directly; with true it goes through fetchActivityMap, which also issues a request
     * and refreshes the shared maps.
     */
    public static void fetchSceneList(final String sceneId, final RnSceneListCallback callback, boolean isCacheData) {
        if (!isCacheData) {
            HashMap<String, Object> mapQuery = new HashMap<>();
            mapQuery.put("deployment_type", DEPLOYMENT_ONLINE);
            mapQuery.put("show_type", SHOW_TYPE_HIDDEN);
            mapQuery.put("role_id", PlayerSession.roleId);
            mapQuery.put("server_id", PlayerSession.serverId);
            mapQuery.put("scene_id", sceneId);
            mapQuery.put("rn_support", BrnHost.getInstance().isDebugMode() ? "1" : "0");
            try {
                String aesToken = BrnHost.getInstance().getConfig(System.currentTimeMillis() + "");
                mapQuery.put("aes_token", aesToken);
            } catch (Exception e) {
                e.printStackTrace();
            }

            BrnHost.getInstance().getService(IRnApi.class).getActivityListV2(mapQuery).enqueue(
                    new ApiCallback<ActivityListResponse>() {
                        @Override
                        public void onResponse(Call<ActivityListResponse> call, ApiResponse2<ActivityListResponse> response) {
                            if (response != null && response.body() != null && response.body().code == 0) {
                                BrnLogger.logError("gsdk_bundle", "openFaceActivityCheck activityList");
                                ActivityListResponse.ActivityList activityList = response.body().data;
                                if (activityList != null && activityList.scenes != null) {
                                    // One entry per returned scene with this id and a non-empty
                                    // sceneUrl; the list can be empty and is passed on as long as
                                    // data and scenes are present.
                                    List<Scene.SceneActivity> actList = new ArrayList<>();
                                    for (int sceneIndex = 0; sceneIndex < activityList.scenes.size(); sceneIndex++) {
                                        Scene scene = activityList.scenes.get(sceneIndex);
                                        if (scene != null) {
                                            if (callback != null && sceneId.equals(scene.sceneId)) {
                                                if(!TextUtils.isEmpty(scene.sceneUrl)) {
                                                    // The scene itself stands in as an activity: its id
                                                    // becomes activityId, its URL the activityUrl, and
                                                    // inGameId is "".
                                                    Scene.SceneActivity sceAct = new Scene.SceneActivity();
                                                    sceAct.activityId = scene.sceneId;
                                                    sceAct.activityUrl = scene.sceneUrl;
                                                    sceAct.inGameId = "";
                                                    actList.add(sceAct);
                                                }
                                            }
                                        }
                                    }
                                    callback.onSceneList(actList);
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<ActivityListResponse> call, Throwable throwable) {
                            throwable.printStackTrace();
                        }

                    }
            );
        } else {
            // onString, also called after onMap and on failure, does nothing here, so results
            // arrive only through onMap.
            fetchActivityMap(sceneId, new ActivityMapCallback() {
                @Override
                public void onMap(Map actMap) {
                    // An empty or null map gives the callback null rather than an empty list.
                    if (actMap == null || actMap.size() == 0) {
                        callback.onSceneList(null);
                        return;
                    }
                    List<Scene.SceneActivity> actList = new ArrayList<>();
                    // For home and war-end the map values are ActivityProcess, for other scenes
                    // SceneActivity; each branch copies the url, activity id and in-game id into
                    // new SceneActivity objects.
                    if (SCENE_WAR_END.equals(sceneId) || SCENE_HOME_SHOW.equals(sceneId)) {
                        ActivityProcess actProcess;
                        for (String key : (Set<String>) actMap.keySet()) {
                            actProcess = (ActivityProcess) actMap.get(key);
                            Scene.SceneActivity sceAct = new Scene.SceneActivity();
                            sceAct.activityUrl = actProcess.url;
                            sceAct.activityId = actProcess.activityId;
                            sceAct.inGameId = actProcess.inGameId;
                            actList.add(sceAct);
                        }
                        callback.onSceneList(actList);
                    } else if(!TextUtils.isEmpty(sceneId)){
                        Scene.SceneActivity sceAct;
                        for (String key : (Set<String>) actMap.keySet()) {
                            sceAct = (Scene.SceneActivity) actMap.get(key);
                            Scene.SceneActivity act = new Scene.SceneActivity();
                            act.activityUrl = sceAct.activityUrl;
                            act.activityId = sceAct.activityId;
                            act.inGameId = sceAct.inGameId;
                            actList.add(act);
                        }
                        callback.onSceneList(actList);
                    }else{
                        callback.onSceneList(null);
                    }
                }

                @Override
                public void onString(String errorMessage) {

                }
            });
        }

    }

    /**
     * Returns the String stored under key in the cpConfig section of configMap; a missing section,
     * a missing key or a non-String value gives "". Example: with cpConfig {"a":"x","b":3}, "a"
     * gives "x" and "b" gives "".
     */
    public static String getCpConfig(String key) {
        String ret = "";
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (configMap.containsKey("cpConfig")) {
            Map<String, Object> cpConfigMap = (HashMap) configMap.get("cpConfig");
            if (cpConfigMap.containsKey(key)) {
                Object obj = cpConfigMap.get(key);
                if (obj instanceof String) {
                    ret = (String) obj;
                }
            }
        }
        return ret;
    }

    /**
     * Fetches the V3 activity list and rebuilds the in-memory maps: an empty sceneId refreshes
     * everything, otherwise only that scene's map. callback.onMap gets the refreshed map and
     * onString(null) runs afterwards on every response and on failure.
     */
    public static void fetchActivityMap(final String sceneId, final ActivityMapCallback callback) {
        HashMap<String, Object> mapQuery = new HashMap<>();
        mapQuery.put("deployment_type", DEPLOYMENT_ONLINE);
        // Without a scene id the server is asked for every scene, which is why the clearing below
        // is wider in that case.
        if (!TextUtils.isEmpty(sceneId)) {
            mapQuery.put("scene_id", sceneId);
        }
        mapQuery.put("role_id", PlayerSession.roleId);
        mapQuery.put("server_id", PlayerSession.serverId);
        mapQuery.put("rn_support", BrnHost.getInstance().isDebugMode() ? "1" : "0");
        try {
            String aesToken = BrnHost.getInstance().getConfig(System.currentTimeMillis() + "");
            mapQuery.put("aes_token", aesToken);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BrnHost.getInstance().getService(IRnApi.class).getActivityListV3(mapQuery).enqueue(
                new ApiCallback<String>() {
                    @Override
                    public void onResponse(Call<String> call, ApiResponse2<String> response) {
                        JSONObject resJson = null;
                        try {
                            if (response != null && response.body() != null) {
                                resJson = new JSONObject(response.body());
                            }
                        } catch (JSONException e) {
                            BrnLogger.logError("BundlePullAPI", "parse exception happened" + e.toString());
                            e.printStackTrace();
                        }
                        try {
                            if (resJson != null) {
                                int code = resJson.getInt("code");
                                if (code == 0) {
                                    JSONObject data = resJson.getJSONObject("data");
                                    // This local configMap hides the static field, so the KV
                                    // config is not touched by activity data.
                                    Map<String, Object> configMap = ConfigParser.toMap(data);
                                    // An empty or missing data object clears nothing, but the
                                    // callback below still gets the current maps.
                                    if(configMap!= null && configMap.size() > 0){
                                        // The maps are cleared only after a code-0 response with
                                        // data, so a failed request keeps the previous entries.
                                        if(TextUtils.isEmpty(sceneId)){
                                            clearActivityCaches();
                                        }else{
                                            if(SCENE_HOME_SHOW.equals(sceneId)){
                                                homeProcesses.clear();
                                            }else if(SCENE_WAR_END.equals(sceneId)){
                                                warEndProcesses.clear();
                                            }else{
                                                Map<String, Scene.SceneActivity> actMap = sceneActivities.get(sceneId);
                                                if(actMap != null){
                                                    actMap.clear();
                                                }
                                            }
                                        }
                                        Set<String> keys = configMap.keySet();
                                        for (String key : keys) {
                                            Object obj = configMap.get(key);
                                            // Each top-level key is a scene id mapped to a list of
                                            // activity objects; values that are not lists are
                                            // skipped.
                                            if(obj instanceof ArrayList){
                                                ArrayList<Object> items = (ArrayList)obj;
                                                if(items != null && items.size() > 0){
                                                    for(int i = 0; i < items.size(); i++){
                                                        // List items that are not maps are skipped without
                                                        // stopping the loop.
                                                        Map<String, Object> item = items.get(i) instanceof Map ? (Map) items.get(i) : null;
                                                        if(item != null){
                                                            Scene.SceneActivity act = parseSceneActivity(item);
                                                            // Home and war-end items become ActivityProcess
                                                            // entries; other keys become SceneActivity entries
                                                            // in that scene's map.
                                                            if(SCENE_HOME_SHOW.equals(key) || SCENE_WAR_END.equals(key)){
                                                                ActivityProcess process = parseActivityProcess(item);
                                                                if(process != null){
                                                                    if(SCENE_HOME_SHOW.equals(key)){
                                                                        // Keyed by activityId here, unlike loadActivityList,
                                                                        // which uses processId.
                                                                        homeProcesses.put(process.activityId, process);
                                                                    }else{
                                                                        warEndProcesses.put(process.activityId, process);
                                                                    }
                                                                }
                                                            }else{
                                                                if(act != null){
                                                                    Map<String, Scene.SceneActivity> actMap = sceneActivities.get(key);
                                                                    if(actMap == null){
                                                                        // New scene maps here are synchronized
                                                                        // LinkedHashMaps, which keep the server's order,
                                                                        // while loadActivityList creates ConcurrentHashMaps.
                                                                        actMap = Collections.synchronizedMap(new LinkedHashMap<String, Scene.SceneActivity>());
                                                                        sceneActivities.put(key, actMap);
                                                                    }
                                                                    actMap.put(act.activityId, act);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // For an empty sceneId the callback gets a copy of the raw
                                    // parsed data, keyed by scene id with list values, not the
                                    // rebuilt maps.
                                    if(TextUtils.isEmpty(sceneId)){
                                        if(callback != null){
                                            Map<String, Scene.SceneActivity> retMap = new ConcurrentHashMap(configMap);
                                            callback.onMap(retMap);
                                        }
                                    }else{
                                        if(SCENE_HOME_SHOW.equals(sceneId)){
                                            if(callback != null){
                                                callback.onMap(homeProcesses);
                                            }
                                        }else if(SCENE_WAR_END.equals(sceneId)){
                                            if(callback != null){
                                                callback.onMap(warEndProcesses);
                                            }
                                        }else{
                                            if(callback != null){
                                                Map<String, Scene.SceneActivity>actMap = sceneActivities.get(sceneId);
                                                callback.onMap(actMap);
                                            }
                                        }
                                    }

                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Also reached after onMap on success, and on non-zero codes or caught
                        // JSON errors, in which case onMap is not called.
                        if(callback != null){
                            callback.onString((String) null);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        throwable.printStackTrace();
                        if(callback != null){
                            callback.onString((String) null);
                        }
                    }

                }
        );
    }

    /**
     * Copies activity_id, activity_url and in_game_id from a parsed JSON map; processId is not
     * set, so callers key by activityId.
     */
    public static ActivityProcess parseActivityProcess(Map<String, Object> processMap){
        if(processMap == null){
            return null;
        }
        ActivityProcess process = new ActivityProcess();
        process.activityId = (String)processMap.get("activity_id");
        process.url = (String)processMap.get("activity_url");
        process.inGameId = (String)processMap.get("in_game_id");
        return process;
    }
    /**
     * Builds a SceneActivity from the same three keys plus optional always_show_icon and notify
     * fields.
     */
    public static Scene.SceneActivity parseSceneActivity(Map<String, Object> processMap){
        if(processMap == null){
            return null;
        }
        Scene.SceneActivity act = new Scene.SceneActivity();

        act.activityId = (String)processMap.get("activity_id");
        act.activityUrl = (String)processMap.get("activity_url");
        act.inGameId = (String)processMap.get("in_game_id");
        // The value is cast to Boolean, so a non-boolean always_show_icon throws
        // ClassCastException to the caller.
        if(processMap.containsKey("always_show_icon")){
            act.alwaysShowIcon = (Boolean)processMap.get("always_show_icon");
        }

        Object obj = processMap.get("notify");
        // notify is read only when it parsed into a HashMap; its type, count and custom values are
        // taken as strings.
        if(obj != null && obj instanceof HashMap){
            HashMap<String, String> notifyMap = (HashMap)obj;
            Scene.SceneNotify notify = new Scene.SceneNotify();
            notify.type = notifyMap.get("type");
            notify.count = notifyMap.get("count");
            notify.custom = notifyMap.get("custom");
            act.notify = notify;
        }

        return act;
    }

    /**
     * Requests notify entries, with showType sent as scene_id and ruleId sent only when non-empty.
     */
    public static void fetchNotifyList(String showType, String ruleId, final NotifyCallback callback){
        HashMap<String, Object> mapQuery = new HashMap<>();
        mapQuery.put("deployment_type", DEPLOYMENT_ONLINE);
        if (!TextUtils.isEmpty(showType)) {
            // Missing showType omits scene_id, leaving the server to choose the scenes.
            mapQuery.put("scene_id", showType);
        }
        if (!TextUtils.isEmpty(ruleId)) {
            mapQuery.put("rule_id", ruleId);
        }
        mapQuery.put("role_id", PlayerSession.roleId);
        mapQuery.put("server_id", PlayerSession.serverId);
        mapQuery.put("rn_support", BrnHost.getInstance().isDebugMode() ? "1" : "0");
        try {
            String aesToken = BrnHost.getInstance().getConfig(System.currentTimeMillis() + "");
            mapQuery.put("aes_token", aesToken);
        } catch (Exception e) {
            e.printStackTrace();
        }

        BrnHost.getInstance().getService(IRnApi.class).getNotifyList(mapQuery).enqueue(
                new ApiCallback<NofitfyResponse>() {
                    @Override
                    public void onResponse(Call<NofitfyResponse> call, ApiResponse2<NofitfyResponse> response) {
                        if (response != null && response.body() != null && response.body().code == 0) {
                            BrnLogger.logError("gsdk_bundle", "getNotifyListV3");
                            List<NofitfyResponse.NotifyData> dataList = response.body().data;

                            // A code-0 response with no entries gives the callback null instead of
                            // an empty list; a non-zero code gives no callback at all.
                            if (dataList != null && dataList.size() != 0) {
                                callback.onNotifyList(dataList);
                            }else{
                                callback.onNotifyList((List<NofitfyResponse.NotifyData>) null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NofitfyResponse> call, Throwable throwable) {
                        throwable.printStackTrace();
                        // Failure is reported through onString with null, not through
                        // onNotifyList.
                        callback.onString((String) null);
                    }

                }
        );
    }

}
