/*
 * Serves the gallery bridge call and a saveImage call for web pages. gallery reads image URIs and
 * a start index from the parameters and hands them to a GalleryLauncher created once per module
 * instance. It reports in the code field whether anything was shown. saveImage delegates to
 * ImageSaver and answers later through bridgeHost.respond from the save callback. notifySaveResult
 * turns that callback into either a success carrying the file or an error.
 */
package app.main;

import static app.main.BridgeConstants.ALL_PARAMS_KEY;
import static app.main.BridgeConstants.CODE;
import static app.main.BridgeConstants.SUCCESS;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.bytedance.common.utility.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * gallery模块
 */
public class GalleryBridgeModule extends AbstractGalleryBridge {

    private static final String TAG = "axa";
    private GalleryLauncher galleryLauncher;

    public GalleryBridgeModule() {
        galleryLauncher = new GalleryLauncher();
    }

    /**
     * 获取相册
     */
    @Override
    @NotNull
    public BridgeResult gallery(BridgeHost bridgeHost, JSONObject params) {
        // A missing activity is the only case that returns an error. Otherwise the result is
        // success, with code 1 when images were shown and 0 when they were not.
        JSONObject resultData = new JSONObject();
        Activity activity = bridgeHost.getActivity();
        if (activity == null) {
            return BridgeResult.FACTORY.error("Activity is null", resultData);
        }
        try {
            boolean isWork = openGallery(activity, params);
            if (isWork) {
                resultData.put(CODE, 1);
            } else {
                resultData.put(CODE, 0);
            }
        } catch (Exception e) {

        }
        return BridgeResult.FACTORY.success(resultData, SUCCESS);
    }

    //保存图片到相册
    @BridgeMethod("saveImage")
    @NotNull
    public void saveImage(@BridgeCaller BridgeHost bridgeHost, @BridgeParam(ALL_PARAMS_KEY) JSONObject params) {
        JSONObject resultData = new JSONObject();
        Activity activity = bridgeHost.getActivity();
        if (activity == null) {
            bridgeHost.respond(BridgeResult.FACTORY.error("Activity is null", resultData));
            return;
        }
        // A missing url gives an empty string, and a missing show_toast gives false.
        String url = params.optString("url");
        boolean showToast = params.optBoolean("show_toast");
        ImageSaver.saveImage(activity, url, showToast, (success, outputFile) -> {
            notifySaveResult(resultData, bridgeHost, success, outputFile);
        });
    }

    private static void notifySaveResult(JSONObject resultData, BridgeHost bridgeHost, boolean success, File outputFile) {
        if (success) {
            try {
                resultData.put(CODE, 1);
                // put stores the File object itself rather than a path string.
                resultData.put("path", outputFile.getAbsoluteFile());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bridgeHost.respond(BridgeResult.FACTORY.success(resultData, SUCCESS));
        } else {
            try {
                resultData.put(CODE, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bridgeHost.respond(BridgeResult.FACTORY.error("fail", resultData));
        }
    }


    private boolean openGallery(Context context, JSONObject data) throws Exception {
        try {
            // index defaults to 0 and is reset to 0 when it falls outside the list. For example,
            // index 5 with 3 images opens the first image.
            int index = data.optInt("index", 0);
            List<Uri> imageList = new ArrayList<>();
            JSONArray jsonArray = data.optJSONArray("images");
            if (jsonArray != null && jsonArray.length() > 0) {
                int cnt = jsonArray.length();
                for (int i = 0; i < cnt; i++) {
                    imageList.add(Uri.parse(jsonArray.getString(i)));
                }
            }
            // image_list is read only when images is missing or empty, so images takes precedence.
            if (imageList.isEmpty()) {
                JSONArray imageArray = data.optJSONArray("image_list");
                if (imageArray != null) {
                    for (int i = 0; i < imageArray.length(); i++) {
                        imageList.add(Uri.parse(imageArray.getString(i)));
                    }
                }
            }
            final int size = imageList.size();
            if (index < 0 || index >= size) {
                index = 0;
            }
            if (!imageList.isEmpty()) {
                showImages(context, imageList, index);
                return true;
            }
        } catch (Exception e) {
            if (Logger.debug()) {
                Logger.d(TAG, "call gallery fail: " + e);
            }
        }

        return false;
    }

    /**
     * Repeats the empty check, so a call with no images never starts the launcher.
     */
    private void showImages(Context activity, List<Uri> photoUris, int index) {
        if (photoUris != null && !photoUris.isEmpty()) {
            galleryLauncher.show(activity, photoUris, index);
        }
    }
}
