/*
 * Exposes the media upload service to the game engine through the UNBridge layer. Each bridge
 * method reads its arguments from JSON or bridge parameters and looks up IMediaUploadService
 * through ComponentsHelper. It then hands the service the current activity, a settings map and a
 * callback. Accessing a local image and fetching one or many images answer through the caller's
 * UNBridgeContext. The two upload methods instead register two named events and report progress
 * and completion through UNBridge.sendEvent, so every upload in flight shares those events and is
 * told apart by the echoed taskId. The only state is the application, asked for its current
 * activity on every call.
 */
package com.bytedance.ttgame.unity.optional;

import com.bytedance.ttgame.module.mediaupload.api.AccessImageResult;
import com.bytedance.ttgame.module.mediaupload.api.AccessImgCallback;
import com.bytedance.ttgame.module.mediaupload.api.DownLoadImageResult;
import com.bytedance.ttgame.module.mediaupload.api.DownloadImagesCallback;
import com.bytedance.ttgame.module.mediaupload.api.DownloadImgCallback;
import com.bytedance.ttgame.module.mediaupload.api.ErrorResponse;
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService;
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult;
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback;
import com.bytedance.ttgame.unity.module.BaseModule;
import com.bytedance.ttgame.unity.plugin.ComponentsHelper;
import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.ttgame.unity.plugin.SdkLog;
import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeContext;
import com.bytedance.unbridge.annotation.UNBridgeMethod;
import com.bytedance.unbridge.annotation.UNBridgeParam;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class MediaUploadModule implements BaseModule {
    private static final String TAG = "MediaUploadModule";
    /**
     * Event names shared by both upload methods. Listeners must subscribe to these rather than
     * wait on a per-call context, because progress and completion for every upload arrive on this
     * same pair.
     */
    private static final String UPLOAD_IMAGE_PROGRESS_RESULT = "imageUploadProgress";
    private static final String UPLOAD_IMAGE_COMPLETION_RESULT = "imageUploadCompletion";
    /**
     * Code reported on the fetch success paths, which get no code from the service's result and so
     * fill one in themselves.
     */
    private static final int CALLBACK_SUCCESS = 0;

    /**
     * Used only to read the current activity at call time, so each service call targets whichever
     * activity is in front when the bridge call arrives.
     */
    private GameApplication mGameApplication;

    public MediaUploadModule(GameApplication application) {
        mGameApplication = application;
    }

    @UNBridgeMethod(callName = "accessLocalImage")
    public void accessLocalImage(@UNBridgeParam("params") final JSONObject params, @UNBridgeParam final UNBridgeContext context) {
        SdkLog.v(TAG, "accessLocalImage");
        IMediaUploadService mediaUploadService = ComponentsHelper.getComponent(IMediaUploadService.class);
        // Missing keys fall back to org.json defaults: source_type becomes 0, need_crop becomes
        // false, and extra_params becomes null.
        int sourceType = params.optInt("source_type");
        boolean needCrop = params.optBoolean("need_crop");
        JSONObject extraParams = params.optJSONObject("extra_params");
        // extra_params is turned into a string map by rendering it to JSON text and parsing it
        // with GSON. Without extra_params, an empty mutable map is passed, so the service is never
        // given null settings.
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> cropSettings = (extraParams == null) ? new HashMap<String, String>() : GSON.fromJson(extraParams.toString(), type);

        // Success and failure both answer the same UNBridgeContext, so the caller receives one
        // reply shape and checks its code field.
        mediaUploadService.accessLocalImage(mGameApplication.getCurrentActivity(), sourceType, needCrop, cropSettings, new AccessImgCallback() {
            @Override
            public void onAccessSuccess(@NotNull AccessImageResult accessImageResult) {
                SdkLog.d(TAG, "onAccessSuccess: " + accessImageResult.toString());
                JSONObject result = new JSONObject();
                // The success reply forwards the service's own code and message plus path,
                // dimensions, mime, format and file size. The failure reply below carries only
                // code and message.
                BaseModule.add(result, "code", accessImageResult.getCode());
                BaseModule.add(result, "message", accessImageResult.getMessage());
                BaseModule.add(result, "imagePath", accessImageResult.getImagePath());
                BaseModule.add(result, "imageWidth", accessImageResult.getImageWidth());
                BaseModule.add(result, "imageHeight", accessImageResult.getImageHeight());
                BaseModule.add(result, "mime", accessImageResult.getMime());
                BaseModule.add(result, "format", accessImageResult.getFormat());
                BaseModule.add(result, "fileSize", accessImageResult.getFileSize());

                context.callBackResult(result);
            }

            @Override
            public void onAccessFailed(@NotNull ErrorResponse errorResponse) {
                SdkLog.d(TAG, "onAccessFailed: " + errorResponse.toString());
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", errorResponse.getCode());
                BaseModule.add(result, "message", errorResponse.getMessage());

                context.callBackResult(result);
            }
        });
    }

    @UNBridgeMethod(callName = "uploadGameImage")
    public void uploadGameImage(@UNBridgeParam("params") JSONObject params) {
        SdkLog.v(TAG, "uploadImage");
        // Both events are registered on every upload call, and before the service is started, so
        // they are in place ahead of any callback that sends them.
        UNBridge.registerEvent(UPLOAD_IMAGE_PROGRESS_RESULT);
        UNBridge.registerEvent(UPLOAD_IMAGE_COMPLETION_RESULT);
        IMediaUploadService mediaUploadService = ComponentsHelper.getComponent(IMediaUploadService.class);
        // Settings are built key by key. A missing file_path, image_token or task_id becomes an
        // empty string through optString rather than null.
        Map<String, String> uploadSettings = new HashMap<>();
        String filePath = params.optString("file_path");
        String imageToken = params.optString("image_token");
        String taskId = params.optString("task_id");
        uploadSettings.put("file_path", filePath);
        uploadSettings.put("image_token", imageToken);
        // The game's task_id reaches the service under the key extra. The task string handed back
        // to each callback below is echoed to the game as taskId.
        uploadSettings.put("extra", taskId);
        JSONObject extraParams = params.optJSONObject("extra_params");
        // need_review is added only when extra_params exists. If extra_params lacks need_review,
        // optString stores an empty string.
        if (extraParams != null) {
            uploadSettings.put("need_review", extraParams.optString("need_review"));
        }
        mediaUploadService.uploadGameImage(mGameApplication.getCurrentActivity(), uploadSettings, new UploadImgCallback() {
            @Override
            public void onUploadSuccess(@NotNull UploadImageResult uploadImageResult, @org.jetbrains.annotations.Nullable String task) {
                SdkLog.d(TAG, "onUploadSuccess: " + uploadImageResult.toString());
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", uploadImageResult.getCode());
                BaseModule.add(result, "message", uploadImageResult.getMessage());
                BaseModule.add(result, "reviewResult", uploadImageResult.getReviewResult());
                BaseModule.add(result, "imagePath", uploadImageResult.getImagePath());
                BaseModule.add(result, "imageUrl", uploadImageResult.getImageUrl());
                BaseModule.add(result, "storeUri", uploadImageResult.getStoreUri());
                BaseModule.add(result, "taskId", task);

                // Success and failure both end on the completion event, so a listener tells them
                // apart by code. Progress goes to the separate progress event.
                UNBridge.sendEvent(UPLOAD_IMAGE_COMPLETION_RESULT, result);
            }

            @Override
            public void onUploading(long currentProgress, @org.jetbrains.annotations.Nullable String task) {
                SdkLog.d(TAG, "onUploading: " + currentProgress);
                JSONObject result = new JSONObject();
                // Progress is divided by 100 into a fraction: 45 becomes 0.45 and 100 becomes 1.0.
                // The cast to double before dividing keeps integer division from turning 45 into
                // 0.
                BaseModule.add(result, "progress", (double)currentProgress/100);
                BaseModule.add(result, "taskId", task);

                UNBridge.sendEvent(UPLOAD_IMAGE_PROGRESS_RESULT, result);
            }

            @Override
            public void onUploadFailed(@NotNull ErrorResponse errorResponse, @org.jetbrains.annotations.Nullable String task) {
                SdkLog.d(TAG, "onUploadFailed: " + errorResponse.toString());
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", errorResponse.getCode());
                BaseModule.add(result, "message", errorResponse.getMessage());
                BaseModule.add(result, "taskId", task);

                UNBridge.sendEvent(UPLOAD_IMAGE_COMPLETION_RESULT, result);
            }
        });
    }

    @UNBridgeMethod(callName = "oneKeyUploadGameImage")
    public void oneKeyUploadGameImage(@UNBridgeParam("params") JSONObject params) {
        SdkLog.v(TAG, "oneKeyUploadImage");
        UNBridge.registerEvent(UPLOAD_IMAGE_PROGRESS_RESULT);
        UNBridge.registerEvent(UPLOAD_IMAGE_COMPLETION_RESULT);
        IMediaUploadService mediaUploadService = ComponentsHelper.getComponent(IMediaUploadService.class);
        int sourceType = params.optInt("source_type");
        boolean needCrop = params.optBoolean("need_crop");
        JSONObject extraParams = params.optJSONObject("extra_params");
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        // Same conversion as in accessLocalImage, but here the map is then extended with upload
        // keys, so one map carries both crop settings and upload settings.
        Map<String, String> cropSettings = (extraParams == null) ? new HashMap<String, String>() : GSON.fromJson(extraParams.toString(), type);
        String imageToken = params.optString("image_token");
        String taskId = params.optString("task_id");
        // These puts run after the parse, so any image_token or extra key inside extra_params is
        // overwritten by the top-level image_token and task_id, which are empty strings when
        // absent.
        cropSettings.put("image_token", imageToken);
        cropSettings.put("extra", taskId);

        // These callbacks mirror uploadGameImage's, with the same event names and payload layout
        // and differing only in log text. A listener therefore cannot tell which upload method
        // produced an event except by taskId.
        mediaUploadService.oneKeyUploadGameImage(mGameApplication.getCurrentActivity(), sourceType, needCrop, cropSettings, new UploadImgCallback() {
            @Override
            public void onUploadSuccess(@NotNull UploadImageResult uploadImageResult, @org.jetbrains.annotations.Nullable String task) {
                SdkLog.d(TAG, "onOneKeyUploadSuccess: " + uploadImageResult.toString());
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", uploadImageResult.getCode());
                BaseModule.add(result, "message", uploadImageResult.getMessage());
                BaseModule.add(result, "reviewResult", uploadImageResult.getReviewResult());
                BaseModule.add(result, "imagePath", uploadImageResult.getImagePath());
                BaseModule.add(result, "imageUrl", uploadImageResult.getImageUrl());
                BaseModule.add(result, "storeUri", uploadImageResult.getStoreUri());
                BaseModule.add(result, "taskId", task);

                UNBridge.sendEvent(UPLOAD_IMAGE_COMPLETION_RESULT, result);
            }

            @Override
            public void onUploading(long currentProgress, @org.jetbrains.annotations.Nullable String task) {
                SdkLog.d(TAG, "onUploading: " + currentProgress);
                JSONObject result = new JSONObject();
                BaseModule.add(result, "progress", (double)currentProgress/100);
                BaseModule.add(result, "taskId", task);

                UNBridge.sendEvent(UPLOAD_IMAGE_PROGRESS_RESULT, result);
            }

            @Override
            public void onUploadFailed(@NotNull ErrorResponse errorResponse, @org.jetbrains.annotations.Nullable String task) {
                SdkLog.d(TAG, "onUploadFailed: " + errorResponse.toString());
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", errorResponse.getCode());
                BaseModule.add(result, "message", errorResponse.getMessage());
                BaseModule.add(result, "taskId", task);

                UNBridge.sendEvent(UPLOAD_IMAGE_COMPLETION_RESULT, result);
            }
        });
    }

    @UNBridgeMethod(callName = "fetchGameImage")
    public void fetchGameImage(@UNBridgeParam("image_uuid") String imageUuid, @UNBridgeParam("task_id") String taskId,
                               @UNBridgeParam final UNBridgeContext context) {
        SdkLog.v(TAG, "fetchGameImage");
        IMediaUploadService mediaUploadService = ComponentsHelper.getComponent(IMediaUploadService.class);
        // A null image_uuid is replaced by an empty string before reaching the service, while
        // task_id is passed through unchanged, even when null.
        String imageUuid2 = imageUuid == null ? "" : imageUuid;
        mediaUploadService.fetchGameImage(mGameApplication.getCurrentActivity(), imageUuid2, taskId, new DownloadImgCallback() {
            @Override
            public void onDownloadSuccess(@NotNull DownLoadImageResult downLoadImageResult, @org.jetbrains.annotations.Nullable String task) {
                SdkLog.d(TAG, "onDownloadSuccess: " + downLoadImageResult.toString());
                JSONObject result = new JSONObject();
                // The success reply uses the fixed code 0 and the message success, plus the url,
                // instead of a code taken from the result object.
                BaseModule.add(result, "code", CALLBACK_SUCCESS);
                BaseModule.add(result, "message", "success");
                BaseModule.add(result, "url", downLoadImageResult.getUrl());
                BaseModule.add(result, "taskId", task);

                context.callBackResult(result);
            }

            @Override
            public void onDownloadFailed(@NotNull ErrorResponse errorResponse, @org.jetbrains.annotations.Nullable String task) {
                SdkLog.d(TAG, "onDownloadFailed: " + errorResponse.toString());
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", errorResponse.getCode());
                BaseModule.add(result, "message", errorResponse.getMessage());
                BaseModule.add(result, "taskId", task);

                context.callBackResult(result);
            }
        });
    }

    @UNBridgeMethod(callName = "fetchGameImages")
    public void fetchGameImages(@UNBridgeParam("image_uuids") JSONArray imageUuids,
                                @UNBridgeParam("task_id") String taskId,
                                @UNBridgeParam final UNBridgeContext context) {
        SdkLog.v(TAG, "fetchGameImages");
        IMediaUploadService mediaUploadService = ComponentsHelper.getComponent(IMediaUploadService.class);
        // The JSON array is copied into a String array of the same length, one optString call per
        // index. For example, a two-element array yields a two-slot array in the same order.
        String[] imageUuids2 = new String[imageUuids.length()];
        for (int i = 0; i < imageUuids2.length; i++) {
            imageUuids2[i] = imageUuids.optString(i);
        }

        // The reply follows fetchGameImage: fixed success values on success, the service's error
        // code and message on failure, and taskId echoed either way.
        mediaUploadService.fetchGameImages(mGameApplication.getCurrentActivity(), imageUuids2, taskId, new DownloadImagesCallback() {
            @Override
            public void onDownloadSuccess(@Nullable Map<String, String> mapping, @org.jetbrains.annotations.Nullable String task) {
                SdkLog.d(TAG, "onDownloadSuccess");
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", CALLBACK_SUCCESS);
                BaseModule.add(result, "message", "success");
                // A null mapping from the service becomes an empty JSON object, so the mapping
                // value added to the reply is never null. new JSONObject(Map) copies each entry as
                // a key and value.
                JSONObject jsonMapping = (mapping != null) ? new JSONObject(mapping) : new JSONObject();
                BaseModule.add(result, "mapping", jsonMapping);
                BaseModule.add(result, "taskId", task);

                context.callBackResult(result);
            }

            @Override
            public void onDownloadFailed(@NotNull ErrorResponse errorResponse, @org.jetbrains.annotations.Nullable String task) {
                SdkLog.d(TAG, "onDownloadFailed: " + errorResponse.toString());
                JSONObject result = new JSONObject();
                BaseModule.add(result, "code", errorResponse.getCode());
                BaseModule.add(result, "message", errorResponse.getMessage());
                BaseModule.add(result, "taskId", task);

                context.callBackResult(result);
            }
        });
    }
}
