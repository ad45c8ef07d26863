/*
 * Exposes image upload as a bridge method. invokeMethod dispatches by name. "uploadImage" needs a
 * current activity and an IMediaUploadService from ServiceManager; it resolves the "path"
 * parameter to a file path with UriPathResolver and hands that path to uploadGameImage. The upload
 * callback's success or failure data is copied into a HashMap and passed to the caller's
 * IResultCallback, and each setup failure is also reported through onFailed with a code and a
 * message.
 */
package app.optional.mediaupload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.mediaupload.api.ErrorResponse;
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService;
import com.bytedance.ttgame.module.mediaupload.api.UploadImageResult;
import com.bytedance.ttgame.module.mediaupload.api.UploadImgCallback;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;

import app.main.CommonBridgeInterface;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UploadImageModule extends CommonBridgeInterface {

    @Override
    public void invokeMethod(String methodName, final HashMap params, final IResultCallback callback) {
        // Each early exit answers through callback.onFailed. The upload branch relies on the
        // service's callback to answer.
        switch (methodName) {
            case "uploadImage":
                if (getCurrentActivity() != null) {
                    IMediaUploadService mediaUploadService = ServiceManager.get().getService(IMediaUploadService.class);
                    if (mediaUploadService!=null){
                        // Options for uploadGameImage: "need_review" is passed as the string
                        // "false", and "file_path" as the resolved path.
                        Map<String,String> map = new HashMap<>();
                        map.put("need_review","false");
                        // params must hold "path". Its string form is parsed as a Uri before it is
                        // resolved against the current activity.
                        Object path = params.get("path");
                        Uri uri = Uri.parse(path.toString());
                        String imgPath = UriPathResolver.INSTANCE.getPath(getCurrentActivity(), uri);
                        map.put("file_path",imgPath);
                        mediaUploadService.uploadGameImage(getCurrentActivity(), map, new UploadImgCallback() {
                            // Progress updates are ignored.
                            @Override
                            public void onUploading(long l, @Nullable String s) {

                            }

                            @Override
                            public void onUploadSuccess(@NotNull UploadImageResult uploadImgResp, @Nullable String s) {
                                // Success results carry code, path, url, uri (taken from
                                // getStoreUri) and message.
                                HashMap resultMap = new HashMap();
                                resultMap.put("code",uploadImgResp.getCode());
                                resultMap.put("path",uploadImgResp.getImagePath());
                                resultMap.put("url",uploadImgResp.getImageUrl());
                                resultMap.put("uri",uploadImgResp.getStoreUri());
                                resultMap.put("message",uploadImgResp.getMessage());
                                callback.onSuccess(resultMap);
                            }

                            @Override
                            public void onUploadFailed(@NotNull ErrorResponse errorResponse, @Nullable String s) {
                                HashMap resultMap = new HashMap();
                                resultMap.put("code",errorResponse.getCode());
                                resultMap.put("message",errorResponse.getMessage());
                                callback.onFailed(resultMap);
                            }
                        });
                    }else {
                        HashMap resultMap = new HashMap();
                        // -9999 is used both when the service is missing and when there is no
                        // activity; only the message tells them apart.
                        resultMap.put("code",-9999);
                        resultMap.put("message","mediaUploadService is null");
                        callback.onFailed(resultMap);
                    }
                } else {
                    HashMap resultMap = new HashMap();
                    resultMap.put("code",-9999);
                    resultMap.put("message","activity is null");
                    callback.onFailed(resultMap);
                }
                break;
            default:
                HashMap resultMap = new HashMap();
                // -10001 is returned for any method name other than "uploadImage".
                resultMap.put("code",-10001);
                resultMap.put("message","method not exist");
                callback.onFailed(resultMap);
                break;
        }
    }

    @Override
    public String getName() {
        return "UploadImageModule";
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Never consumes an activity result; it always returns false.
        return false;
    }
}
