/*
 * Bridges engine-side calls, matched by each callName, to IScreenRecordService for screen
 * recording, highlight processing, upload, creative-video generation, sharing and the user's
 * online video list. Most asynchronous outcomes go back as named UNBridge events, each registered
 * by the request method before the service call, with JSON payloads built around "code" and
 * "message". The video-list and delete requests answer through UNBridgeContext.callBackResult
 * instead. Two fields are shared: recorder, looked up lazily from ComponentsHelper, and
 * failedResult, set by prepare's callback, which gates stopping, marking and most post-recording
 * requests. prepare is expected first, since start, stop, markKeyMoment and postRecordProcess use
 * recorder without a null check.
 */
package com.bytedance.ttgame.unity.optional;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.module.screenrecord.api.AudioEngineType;
import com.bytedance.ttgame.module.screenrecord.api.Config;
import com.bytedance.ttgame.module.screenrecord.api.ConvertResult;
import com.bytedance.ttgame.module.screenrecord.api.CutMode;
import com.bytedance.ttgame.module.screenrecord.api.DeleteVideoRecordCallback;
import com.bytedance.ttgame.module.screenrecord.api.FetchMarketingCallback;
import com.bytedance.ttgame.module.screenrecord.api.FuncType;
import com.bytedance.ttgame.module.screenrecord.api.GenerateVideoCallback;
import com.bytedance.ttgame.module.screenrecord.api.GenerateVideoResult;
import com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoCallback;
import com.bytedance.ttgame.module.screenrecord.api.GetRecordVideoError;
import com.bytedance.ttgame.module.screenrecord.api.IScreenRecordService;
import com.bytedance.ttgame.module.screenrecord.api.MarketingFetchError;
import com.bytedance.ttgame.module.screenrecord.api.OnlineVideos;
import com.bytedance.ttgame.module.screenrecord.api.PostProcessCallback;
import com.bytedance.ttgame.module.screenrecord.api.PostProcessError;
import com.bytedance.ttgame.module.screenrecord.api.PostProcessResult;
import com.bytedance.ttgame.module.screenrecord.api.Quality;
import com.bytedance.ttgame.module.screenrecord.api.QueryKeyMomentCallback;
import com.bytedance.ttgame.module.screenrecord.api.RecordError;
import com.bytedance.ttgame.module.screenrecord.api.RecordVideoResult;
import com.bytedance.ttgame.module.screenrecord.api.SaveToServerCallback;
import com.bytedance.ttgame.module.screenrecord.api.SaveToServerResult;
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordCallback;
import com.bytedance.ttgame.module.screenrecord.api.ScreenRecordResult;
import com.bytedance.ttgame.module.screenrecord.api.ShowOnVideoListCallback;
import com.bytedance.ttgame.module.screenrecord.api.WebTrafficCallback;
import com.bytedance.ttgame.module.share.api.callback.TTShareEventCallback;
import com.bytedance.ttgame.module.share.api.entity.TTShareResult;
import com.bytedance.ttgame.unity.data.model.GMReplayVideoKt;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.ttgame.unity.util.JsonMapper;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenRecordModule implements BaseModule {
    /**
     * Log tag used both for SdkLog and for the plain android Log calls in the recording callbacks.
     */
    public static final String TAG = "ScreenRecordModule";
    /**
     * Supplies the current Activity to support checks, prepare and sharing, and is passed as the
     * context argument to the fetch and delete service calls.
     */
    private GameApplication app;
    /**
     * Null until some call looks it up; prepare always replaces it with a fresh lookup, while the
     * other lookups only fill it when it is still null.
     */
    private IScreenRecordService recorder;

    /**
     * Non-null only after prepare's onResult reported succ != 0; prepare and stop reset it, and a
     * successful result clears it. While set, stop reports the stored error, markKeyMoment does
     * nothing, and the process, source-video, web-traffic, save, generate and show-on-list
     * requests answer OTHER_ERROR at once.
     */
    private ScreenRecordResult failedResult;

    /**
     * Names ending in Result carry a final outcome and the Progress names carry {"progress":
     * value}; EVENT_STOP is sent both from stop() on a stored failure and from prepare's onResult
     * on success.
     */
    public static final String EVENT_PREPARE = "requestPrepare";
    public static final String EVENT_STOP = "requestStopScreenRecordResult";
    public static final String EVENT_PROCESS = "requestProcessHighlightVideosResult";

    public static final String EVENT_GET_VIDEO = "requestGetRecordVideoResult";
    public static final String EVENT_GET_WEB_TRAFFIC = "requestGetWebTrafficResult";
    public static final String EVENT_SAVE_TO_SERVER = "requestSaveLocalToServerResult";
    public static final String EVENT_GENERATE_VIDEO = "requestGenerateCreativeVideoResult";
    public static final String EVENT_SHOW_ON_LIST = "requestShowOnVideoListResult";
    public static final String EVENT_HAS_KEY_MOMENT = "requestIsExistHighlightVideoResult";
    public static final String EVENT_SHARE = "requestShareHighlightVideoResult";
    public static final String EVENT_SHARE_BEHIND = "requestShareHighlightVideoBehindResult";
    public static final String EVENT_FETCH_LAST_PENDING_VIDEOS = "requestLastPendingHighlightVideoResult";
    public static final String EVENT_LAST_PENDING_FETCH_PROGRESS = "lastPendingHighlightVideoProgress";
    public static final String EVENT_PROCESS_PROGRESS = "processHighlightVideosProgress";
    public static final String EVENT_SHOW_ON_LIST_PROGRESS = "showOnVideoListProgress";
    public static final String EVENT_GENERATE_VIDEO_PROGRESS = "generateCreativeVideoProgress";

    /**
     * Only stores the application; the recorder service is not looked up until the first bridge
     * call needs it.
     */
    public ScreenRecordModule(GameApplication app) {
        this.app = app;
    }

    /**
     * Synchronous bridge call, so the boolean goes straight back to the caller; it fills recorder
     * if needed and asks the service about the current Activity.
     */
    @UNBridgeMethod(callName = "requestIsReplaySupport", sync = true)
    public boolean isSupport() {
        SdkLog.i(TAG, "isSupport");
        if (recorder == null) {
            recorder = ComponentsHelper.getComponent(IScreenRecordService.class);
        }
        return this.recorder.isSupported(this.app.getCurrentActivity());
    }

    @UNBridgeMethod(callName = "requestLastPendingHighlightVideo", sync = true)
    public JSONArray fetchLastPendingHighlightVideos() throws JSONException {
        SdkLog.i(TAG, "fetchLastPendingHighlightVideos");
        // Both events are registered before the service call so callback events fired during or
        // after it can be delivered.
        UNBridge.registerEvent(EVENT_FETCH_LAST_PENDING_VIDEOS);
        UNBridge.registerEvent(EVENT_LAST_PENDING_FETCH_PROGRESS);

        if (recorder == null) {
            recorder = ComponentsHelper.getComponent(IScreenRecordService.class);
        }
        // The payload is built before the callback and mutated inside it, so a failed result still
        // carries the "fake-id" processId and an empty arrVideoRetInfo array.
        final JSONObject data = new JSONObject();
        BaseModule.add(data, "processId", "fake-id");
        BaseModule.add(data, "arrVideoRetInfo", new JSONArray());
        return new JSONArray(JsonMapper.toJson(recorder.fetchLastPendingHighlightVideos(this.app, new PostProcessCallback() {

            @Override
            public void onResult(@NotNull PostProcessResult postProcessResult) {
                try {
                    // The code is 0 when getSucc() is 0 and otherwise the service error; for
                    // example succ 1 with error 7 yields code 7.
                    BaseModule.add(data, "code", postProcessResult.getSucc() == 0 ? 0 : postProcessResult.getError());
                    BaseModule.add(data, "message", postProcessResult.getErrorMsg());
                    if (postProcessResult.getSucc() == 0) {
                        final JSONArray array = new JSONArray();
                        // On success the empty arrVideoRetInfo is replaced with one JSON object
                        // per ConvertResult, in the service's order.
                        for (ConvertResult videoInfo : postProcessResult.getVideos()) {
                            array.put(convertToJson(videoInfo));
                        }
                        BaseModule.add(data, "arrVideoRetInfo", array);
                    }
                    UNBridge.sendEvent(EVENT_FETCH_LAST_PENDING_VIDEOS, data);
                } catch (Exception e) {
                    SdkLog.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onProgress(float v) {
                sendProgress(EVENT_LAST_PENDING_FETCH_PROGRESS, v);
            }
        })));
    }

    /**
     * Wraps the float in {"progress": value}; the float widens to double, and JSONObject.put
     * rejects NaN or infinite values, in which case the event is still sent with an empty object.
     */
    private void sendProgress(String eventName, float progress){
        JSONObject obj = new JSONObject();
        try {
            obj.put("progress", progress);
        } catch (JSONException e) {
            SdkLog.e(TAG, e.getMessage());
        }
        UNBridge.sendEvent(eventName, obj);
    }

    @UNBridgeMethod(callName = "requestPrepareScreenRecord")
    public void prepare() {
        SdkLog.i(TAG, "prepare");
        UNBridge.registerEvent(EVENT_PREPARE);
        // Clears any failure from an earlier session before the new prepare, so later gating
        // reflects only this one.
        this.failedResult = null;
        // Always replaces recorder with a fresh lookup, unlike the null-only lookups elsewhere.
        recorder = ComponentsHelper.getComponent(IScreenRecordService.class);
        this.recorder.prepare(app.getCurrentActivity(), new ScreenRecordCallback() {
            @Override
            public void onPrepareResult(boolean isSucceed) {
                JSONObject data = new JSONObject();
                BaseModule.add(data, "code", isSucceed ? 0 : 1);
                BaseModule.add(data, "message", "弹框用户确认结果");
                UNBridge.sendEvent(EVENT_PREPARE, data);
            }

            @Override
            public void onResult(@NotNull ScreenRecordResult screenRecordResult) {
                JSONObject data = new JSONObject();
                if (screenRecordResult.getSucc() != 0) {
                    ScreenRecordModule.this.failedResult = screenRecordResult;
                    Log.w(TAG, "record onFail");
                } else {
                    ScreenRecordModule.this.failedResult = null;
                    Log.w(TAG, "record onSucc");
                    BaseModule.add(data, "code", 0);
                    BaseModule.add(data, "message", "录制成功");
                    UNBridge.sendEvent(EVENT_STOP, data);
                }
            }
        });
    }

    @UNBridgeMethod(callName = "requestCurrentRecordingDuration", sync = true)
    public long fetchCurrentRecordingTimestamp(){
        SdkLog.i(TAG, "fetchCurrentRecordingTimestamp");
        if (this.recorder == null) {
            return 0;
        }
        return this.recorder.fetchCurrentRecordingTimestamp();
    }

    @UNBridgeMethod(callName = "requestStopScreenRecord")
    public void stop() {
        SdkLog.i(TAG, "replay stop");
        UNBridge.registerEvent(EVENT_STOP);
        JSONObject data = new JSONObject();
        if (this.failedResult == null) {
            this.recorder.stopScreenRecord();
        } else {
            Log.w(TAG, "start is false, stop is useless.");
            if (this.failedResult == null) {
                BaseModule.add(data, "code", RecordError.OTHER_ERROR.toCode());
                BaseModule.add(data, "message", "开始录制时就失败了，可能用户没有给权限，可能改机型不支持录屏。");
            } else {
                // The reply carries the error code held by the failed result.
                BaseModule.add(data, "code", this.failedResult.getError());
                BaseModule.add(data, "message", "录制失败");
            }
            UNBridge.sendEvent(EVENT_STOP, data);
        }
        // Always cleared, so after stop the gated requests no longer see the earlier failure until
        // the next prepare reports one.
        this.failedResult = null;
    }

    @UNBridgeMethod(callName = "requestStartScreenRecord")
    public void start(@UNBridgeParam("data") JSONObject data) {
        SdkLog.i(TAG, "replay start");
        try {
            int quality = data.getInt("quality");
            int cutMode = data.getInt("processType");
            int maxBruteDuration = data.getInt("timeBeforeHighlight");
            int maxAfterDuration = data.getInt("timeAfterHighlight");
            int serverId = data.getInt("serverId");
            String roleId = data.getString("roleId");
            String roundId = data.getString("roundId");
            int audioEngineType = data.getInt("audioEngineType");
            String audioChannelFile = data.getString("audioFilePath");
            long audioChannelStartTime = data.getLong("audioOffset");
            long videoChannelStartTime = data.getLong("videoOffset");

            // Quality and AudioEngineType are chosen by ordinal, so quality 0 picks the first
            // declared Quality constant, while CutMode uses its own fromInt mapping. Config
            // arguments are positional and must stay in this order.
            Config config = new Config(
             Quality.values()[quality],
             CutMode.fromInt(cutMode),
                    maxBruteDuration,
                    maxAfterDuration,
                    serverId,
                    roleId,
                    roundId,
                    AudioEngineType.values()[audioEngineType],
                    audioChannelFile,
                    audioChannelStartTime,videoChannelStartTime);
            this.recorder.startScreenRecord(config);
        } catch (Exception e) {
            throw new RuntimeException("C# 层传入的参数的不对", e);
        }
    }

    @UNBridgeMethod(callName = "requestTriggerHighlightSpot")
    public void markKeyMoment(@UNBridgeParam("level")int param) {
        SdkLog.i(TAG, "markKeyMoment");
        if (this.failedResult == null) {
            this.recorder.markKeyMoment(param);
        } else {
            Log.w(TAG, "startResult is false, markKeyMoment is useless.");
        }
    }

    @UNBridgeMethod(callName = "requestIsExistHighlightVideo")
    public void hasKeyMoment(@UNBridgeParam("gameInfoJson")String gameInfoJson) {
        SdkLog.i(TAG, "hasKeyMoment");
        UNBridge.registerEvent(EVENT_HAS_KEY_MOMENT);
        final JSONObject data = new JSONObject();
        if(this.recorder != null) {
            this.recorder.hasKeyMoment(gameInfoJson, new QueryKeyMomentCallback() {
                @Override
                public void onResult(boolean result) {
                    Log.w(TAG, "check key moment returns");
                    BaseModule.add(data, "code", result ? 0 : 1);
                    BaseModule.add(data, "message", "检测是否有高光时刻");
                    BaseModule.add(data, "exist", result);
                    UNBridge.sendEvent(EVENT_HAS_KEY_MOMENT, data);
                }
            });
        }else{
            BaseModule.add(data, "code", 1);
            BaseModule.add(data, "message", "没有开启录制视频");
            BaseModule.add(data, "exist", false);
            UNBridge.sendEvent(EVENT_HAS_KEY_MOMENT, data);
        }
    }

    @UNBridgeMethod(callName = "requestProcessHighlightVideos")
    public void postRecordProcess(@UNBridgeParam("processId")String processId,
                                  @UNBridgeParam("fragmentModifyCount")int fragmentModifyCount,
                                  @UNBridgeParam("albumFragmentCollectCount")int albumFragmentCollectCount,
                                  @UNBridgeParam("gameInfoJson")String gameInfoJson) {
        SdkLog.i(TAG, "postRecordProcess");
        UNBridge.registerEvent(EVENT_PROCESS);
        UNBridge.registerEvent(EVENT_PROCESS_PROGRESS);

        final JSONObject data = new JSONObject();
        BaseModule.add(data, "processId", processId);
        BaseModule.add(data, "arrVideoRetInfo", new JSONArray());
        if (this.failedResult != null) {
            BaseModule.add(data, "code", PostProcessError.OTHER_ERROR.toCode());
            BaseModule.add(data, "message", "录制视频是失败的");
            UNBridge.sendEvent(EVENT_PROCESS, data);
        } else {
            this.recorder.postRecordProcess(processId, fragmentModifyCount, albumFragmentCollectCount, gameInfoJson, new PostProcessCallback() {
                @Override
                public void onProgress(float progress) {
                    sendProgress(EVENT_PROCESS_PROGRESS, progress);
                }
                @Override
                public void onResult(PostProcessResult result) {
                    try {
                        // Same rule as the pending-video fetch: code 0 when getSucc() is 0,
                        // otherwise the service error, with the video array filled only on
                        // success.
                        BaseModule.add(data, "code", result.getSucc() == 0 ? 0 : result.getError());
                        BaseModule.add(data, "message", result.getErrorMsg());
                        if (result.getSucc() == 0) {
                            final JSONArray array = new JSONArray();
                            for (ConvertResult videoInfo : result.getVideos()) {
                                array.put(convertToJson(videoInfo));
                            }
                            BaseModule.add(data, "arrVideoRetInfo", array);
                        }
                        UNBridge.sendEvent(EVENT_PROCESS, data);
                    } catch (Exception e) {
                        SdkLog.e(TAG, e.getMessage());
                    }
                }
            });
        }

    }

    @NotNull
    private JSONObject convertToJson(ConvertResult res) throws JSONException {
        JSONObject versionObj = new JSONObject();
        versionObj.put("aId", res.getAid());
        versionObj.put("shareId", res.getShareId());
        versionObj.put("roundId", res.getRoundId());
        versionObj.put("videoId", res.getVideoId());
        versionObj.put("videoUrl", res.getVideoUrl());
        versionObj.put("localVideoPath", res.getLocalVideoPath());
        versionObj.put("videoType", res.getVideoType());
        versionObj.put("coverUrl", res.getCoverUrl());
        versionObj.put("localCoverPath", res.getCoverPath());
        return versionObj;
    }

    @UNBridgeMethod(callName = "requestGetRecordSourceVideo")
    public void getRecordVideo(@UNBridgeParam("processId") String processId) {
        SdkLog.i(TAG, "getRecordVideo");
        UNBridge.registerEvent(EVENT_GET_VIDEO);
        final JSONObject data = new JSONObject();
        BaseModule.add(data, "processId", processId);
        if (this.recorder == null || this.failedResult != null) {
            BaseModule.add(data, "code", GetRecordVideoError.OTHER_ERROR.toCode());
            BaseModule.add(data, "message", "没开启视频录制或录制失败");
            UNBridge.sendEvent(EVENT_GET_VIDEO, data);
        } else {
            this.recorder.getRecordSourceVideo(processId, new GetRecordVideoCallback() {
                @Override
                public void onResult(@NotNull RecordVideoResult recordVideoResult) {
                    BaseModule.add(data, "videoPath", recordVideoResult.getVideoPath());
                    BaseModule.add(data, "error", recordVideoResult.getError());
                    UNBridge.sendEvent(EVENT_GET_VIDEO, data);
                }
            });
        }
    }

    @UNBridgeMethod(callName = "requestGetWebTraffic")
    public void getWebTraffic(@UNBridgeParam("gameInfoJson")String gameInfoJson, @UNBridgeParam("funcType")int funcType) {
        SdkLog.i(TAG, "getWebTraffic");
        UNBridge.registerEvent(EVENT_GET_WEB_TRAFFIC);
        final JSONObject data = new JSONObject();
        if (this.recorder == null || this.failedResult != null) {
            BaseModule.add(data, "code", GetRecordVideoError.OTHER_ERROR.toCode());
            BaseModule.add(data, "message", "没开启视频录制或录制失败");
            BaseModule.add(data, "succ", false);
            UNBridge.sendEvent(EVENT_GET_WEB_TRAFFIC, data);
        } else {
            this.recorder.getWebTraffic(gameInfoJson, int2FuncType(funcType), new WebTrafficCallback() {
                @Override
                public void onResult(boolean succ, float traffic) {
                    BaseModule.add(data, "succ", succ);
                    BaseModule.add(data, "traffic", traffic);
                    UNBridge.sendEvent(EVENT_GET_WEB_TRAFFIC, data);
                }
            });
        }
    }

    /**
     * Maps 0 to 3 onto the four FuncType values; any other code, for example 7 or a negative
     * number, falls back to PROCESS.
     */
    private FuncType int2FuncType(int code) {
        switch (code) {
            case 0:
                return FuncType.PROCESS;
            case 1:
                return FuncType.SAVE_TO_SERVER;
            case 2:
                return FuncType.GENERATE_CREATIVE;
            case 3:
                return FuncType.GENERATE_CREATIVE_AND_ONLINE;
        }
        return FuncType.PROCESS;
    }

    @UNBridgeMethod(callName = "requestSaveLocalToServer")
    public void saveToServer(@UNBridgeParam("localVideoPath")String localVideoPath, @UNBridgeParam("aId")String aId) {
        SdkLog.i(TAG, "saveToServer");
        UNBridge.registerEvent(EVENT_SAVE_TO_SERVER);
        final JSONObject data = new JSONObject();
        if (this.recorder == null || this.failedResult != null) {
            BaseModule.add(data, "code", GetRecordVideoError.OTHER_ERROR.toCode());
            BaseModule.add(data, "message", "没开启视频录制或录制失败");
            UNBridge.sendEvent(EVENT_SAVE_TO_SERVER, data);
        } else {
            this.recorder.saveToServer(localVideoPath, aId, new SaveToServerCallback() {
                @Override
                public void onResult(@NotNull SaveToServerResult saveToServerResult) {
                    BaseModule.add(data, "code", saveToServerResult.getError());
                    BaseModule.add(data, "message", saveToServerResult.getErrorMsg());
                    UNBridge.sendEvent(EVENT_SAVE_TO_SERVER, data);
                }
            });
        }
    }

    @UNBridgeMethod(callName = "requestGenerateCreativeVideo")
    public void generateCreativeVideo(@UNBridgeParam("isShowOnVideoList") boolean needShowOnVideoList) {
        SdkLog.i(TAG, "generateCreativeVideo");
        UNBridge.registerEvent(EVENT_GENERATE_VIDEO);
        UNBridge.registerEvent(EVENT_GENERATE_VIDEO_PROGRESS);
        final JSONObject data = new JSONObject();
        if (this.recorder == null || this.failedResult != null) {
            BaseModule.add(data, "code", GetRecordVideoError.OTHER_ERROR.toCode());
            BaseModule.add(data, "message", "没开启视频录制或录制失败");
            UNBridge.sendEvent(EVENT_GENERATE_VIDEO, data);
        } else {
            this.recorder.generateCreativeVideo(needShowOnVideoList, new GenerateVideoCallback() {

                @Override
                public void onProgress(float progress) {
                    sendProgress(EVENT_GENERATE_VIDEO_PROGRESS, progress);
                }
                @Override
                public void onResult(@NotNull GenerateVideoResult videoInfo) {
                    // An exception while converting videos is only logged, and no result event is
                    // sent.
                    try {
                        BaseModule.add(data, "code", videoInfo.getError());
                        BaseModule.add(data, "message", videoInfo.getErrorMsg());
                        BaseModule.add(data, "roundId", videoInfo.getRoundId());
                        if (videoInfo.getError() == 0) {
                            final JSONArray array = new JSONArray();
                            for (ConvertResult videoInfo1 : videoInfo.getVideos()) {
                                array.put(convertToJson(videoInfo1));
                            }
                            BaseModule.add(data, "arrVideoRetInfo", array);
                        }
                        UNBridge.sendEvent(EVENT_GENERATE_VIDEO, data);
                    } catch (Exception e) {
                        SdkLog.e(TAG, e.getMessage());
                    }
                }
            });
        }
    }

    @UNBridgeMethod(callName = "requestShowOnVideoList")
    public void showOnVideoList(@UNBridgeParam("roundId") String roundId) {
        SdkLog.i(TAG, "showOnVideoList");
        UNBridge.registerEvent(EVENT_SHOW_ON_LIST);
        UNBridge.registerEvent(EVENT_SHOW_ON_LIST_PROGRESS);
        final JSONObject data = new JSONObject();
        if (this.recorder == null || this.failedResult != null) {
            BaseModule.add(data, "code", GetRecordVideoError.OTHER_ERROR.toCode());
            BaseModule.add(data, "message", "没开启视频录制或录制失败");
            UNBridge.sendEvent(EVENT_SHOW_ON_LIST, data);
        } else {
            this.recorder.showOnVideoList(roundId, new ShowOnVideoListCallback() {
                @Override
                public void onProgress(float progress) {
                    sendProgress(EVENT_SHOW_ON_LIST_PROGRESS, progress);
                }
                @Override
                public void onResult(@NotNull OnlineVideos onlineVideos) {
                    // As above, a conversion exception suppresses the result event and is only
                    // logged.
                    try {
                        BaseModule.add(data, "code", onlineVideos.getError());
                        BaseModule.add(data, "message", onlineVideos.getErrorMsg());
                        if (onlineVideos.getError() == 0) {
                            final JSONArray array = new JSONArray();
                            for (ConvertResult videoInfo : onlineVideos.getVideoList()) {
                                array.put(convertToJson(videoInfo));
                            }
                            BaseModule.add(data, "arrVideoRetInfo", array);
                        }
                        UNBridge.sendEvent(EVENT_SHOW_ON_LIST, data);
                    } catch (Exception e) {
                        SdkLog.e(TAG, e.getMessage());
                    }
                }
            });
        }
    }

    @UNBridgeMethod(callName = "requestShareHighlightVideo")
    public void shareVideo(@UNBridgeParam("localVideoPath")String localVideoPath,
                           @UNBridgeParam("aId")String aId,
                           @UNBridgeParam("shareId")String shareId,
                           @UNBridgeParam("serverId")int serverId,
                           @UNBridgeParam("roleId")String roleId,
                           @UNBridgeParam("hashTag")String hashTag) {
        SdkLog.i(TAG, "shareVideo");
        UNBridge.registerEvent(EVENT_SHARE);
        final JSONObject data = new JSONObject();
        if(recorder==null){
            recorder = ComponentsHelper.getComponent(IScreenRecordService.class);
        }

        List<String> hashtag_list = new ArrayList<>();
        // Splits on commas without trimming: "a,b" gives ["a","b"], "a, b" keeps the leading
        // space, and trailing empty pieces are dropped by String.split. A null or empty hashTag
        // gives an empty list.
        if (!TextUtils.isEmpty(hashTag)) {
            hashtag_list.addAll(Arrays.asList(hashTag.split(",")));
        }

        recorder.shareVideo(app.getCurrentActivity(), localVideoPath, aId, shareId, serverId, roleId, hashtag_list, new TTShareEventCallback.EmptyShareEventCallBack() {

            // The reply carries the share result's errorCode with a fixed message.
            @Override
            public void onShareResultEvent(TTShareResult ttShareResult) {
                BaseModule.add(data, "code", ttShareResult.errorCode);
                BaseModule.add(data, "message", "分享");
                UNBridge.sendEvent(EVENT_SHARE, data);
            }
        });
    }

    @UNBridgeMethod(callName = "requestReplayShareBehindEnable", sync = true)
    public boolean shareBehindEnable(){
        if(recorder==null){
            recorder = ComponentsHelper.getComponent(IScreenRecordService.class);
        }
        return recorder.shareBehindEnable();
    }

    @UNBridgeMethod(callName = "requestShareHighlightVideoBehind")
    public void shareContentBehind(@UNBridgeParam("localVideoPath") String localVideoPath,
                                   @UNBridgeParam("aId") String aId,
                                   @UNBridgeParam("title") String title,
                                   @UNBridgeParam("shareId") String shareId,
                                   @UNBridgeParam("serverId") int serverId,
                                   @UNBridgeParam("roleId") String roleId,
                                   @UNBridgeParam("hashTag") String hashTag,
                                   @UNBridgeParam("anchor") boolean anchor){
        SdkLog.i(TAG, "shareContentBehind");
        UNBridge.registerEvent(EVENT_SHARE_BEHIND);
        final JSONObject data = new JSONObject();
        if(recorder==null){
            recorder = ComponentsHelper.getComponent(IScreenRecordService.class);
        }
        List<String> hashtag_list = new ArrayList<>();
        if (!TextUtils.isEmpty(hashTag)) {
            hashtag_list.addAll(Arrays.asList(hashTag.split(",")));
        }
        recorder.shareVideoBehind(app.getCurrentActivity(), localVideoPath, aId, shareId,
                serverId, roleId, title, hashtag_list, anchor,
                new TTShareEventCallback.EmptyShareEventCallBack() {

            // Replies on its own event name, so results from the two share paths do not mix.
            @Override
            public void onShareResultEvent(TTShareResult ttShareResult) {
                BaseModule.add(data, "code", ttShareResult.errorCode);
                BaseModule.add(data, "message", "分享");
                UNBridge.sendEvent(EVENT_SHARE_BEHIND, data);
            }
        });
    }

    @UNBridgeMethod(callName = "requestVideoList")
    public void fetchUserVideoList(@UNBridgeParam("data") JSONObject request, @UNBridgeParam UNBridgeContext context){
        SdkLog.i(TAG, "fetchUserVideoList");

        Map<String, Object> params = new HashMap<>();
        params.put("sdk_open_id", request.optString("sdkOpenId"));
        params.put("server_id", request.optString("serverId"));
        params.put("role_id", request.optString("roleId"));
        params.put("page", request.optInt("page"));
        params.put("page_size", request.optInt("pageSize"));

        if (recorder == null) {
            recorder = ComponentsHelper.getComponent(IScreenRecordService.class);
        }
        recorder.fetchUserVideoList(app, params, new FetchMarketingCallback() {
            @Override
            public void onSuccess(@NotNull Map<String, ?> data) {
                // Unchecked cast of the raw map value; when "video_list" is absent, the result
                // simply has no videoList key.
                List videoList = (List) data.get("video_list");

                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", 0);
                BaseModule.add(result, "message", "fetch user video list success");
                // The paging values are copied from the service map as they come, with no type
                // conversion.
                BaseModule.add(result, "balance", data.get("balance"));
                BaseModule.add(result, "currentPage", data.get("current_page"));
                BaseModule.add(result, "totalPageCount", data.get("total_page_count"));
                BaseModule.add(result, "totalVideoCount", data.get("total_video_count"));

                if (videoList != null) {
                    // The list is transformed by GMReplayVideoKt and then serialized with
                    // JsonMapper before being stored.
                    BaseModule.add(result, "videoList", JsonMapper.toJson(GMReplayVideoKt.transformVideoList(videoList)));
                }

                context.callBackResult(result);
            }

            @Override
            public void onFail(@NotNull MarketingFetchError e) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", e.getCode());
                BaseModule.add(result, "message", "fetch user video list failed, error:" + e.getMessage());

                context.callBackResult(result);
            }
        });
    }

    @UNBridgeMethod(callName = "requestDeleteVideo")
    public void deleteVideoRecord(@UNBridgeParam("data") JSONObject request, @UNBridgeParam UNBridgeContext context){
        SdkLog.i(TAG, "deleteVideoRecord");
        Map<String, Object> params = new HashMap<>();
        params.put("sdk_open_id", request.optString("sdkOpenId"));
        params.put("server_id", request.optString("serverId"));
        params.put("role_id", request.optString("roleId"));
        params.put("alias_id", request.optString("gAid"));

        IScreenRecordService service = ComponentsHelper.getComponent(IScreenRecordService.class);
        service.deleteVideoRecord(app, params, new DeleteVideoRecordCallback() {
            @Override
            public void onResult(int i, String s) {
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", i);
                BaseModule.add(result, "message",s);
                context.callBackResult(result);
            }
        });
    }
}
