/*
 * Native module "MultiMediaModule" that lets JavaScript pick a photo from the gallery or take one
 * with the camera. Each request creates an ImagePicker holding the JavaScript callback, stores it
 * in a map under its request code as a string, and asks the picker to launch the activity. When
 * the result returns through the registered ActivityEventListener, the picker for that code is
 * removed and handed the result. The lifecycle and new-intent callbacks do nothing.
 */
package com.bytedance.react.framework.modules;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import app.optional.rn.ImagePicker;
import app.optional.rn.RnBundleUtils;

import java.util.HashMap;

import javax.annotation.Nonnull;

public class MultipeMediaModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {

    /**
     * Keyed by String.valueOf(requestCode). Each action uses a fixed code, so a second request of
     * the same kind made before the first returns replaces the earlier picker.
     */
    private HashMap<String, ImagePicker> mHashMap = new HashMap<>();

    public MultipeMediaModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
        reactContext.addLifecycleEventListener(this);
    }

    @Nonnull
    @Override
    public String getName() {
        return "MultiMediaModule";
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // remove rather than get, so each picker handles at most one result and is then dropped;
        // results with other codes find null and are ignored.
        ImagePicker imagePicker=mHashMap.remove(String.valueOf(requestCode));
        if(imagePicker!=null){
            imagePicker.onActivityResult(activity,requestCode,resultCode,data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @ReactMethod
    public void startPhotoPicker(String parameter, Callback callback) {
        Activity activity = getCurrentActivity();
        // With no current activity nothing is launched and the callback is not invoked.
        if (activity != null) {
            ImagePicker picker = new ImagePicker(callback);
            // gallery request code
            mHashMap.put(String.valueOf(10092), picker);
            picker.openGallery(activity, 10092);
        }
    }

    @ReactMethod
    public void startCamera(String parameter, Callback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(getReactApplicationContext(),
                    Manifest.permission.CAMERA);
            // On API 23 and above, a missing camera permission answers the callback at once with a
            // failure result and opens nothing; older versions skip this check.
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                callback.invoke(RnBundleUtils.failureJson("no permission"));
                return;
            }
        }

        // shareDir defaults to true when the parameter is empty; otherwise it is read from the
        // bundle parsed from the parameter.
        boolean shareDir = true;
        if (!TextUtils.isEmpty(parameter)) {
            shareDir = RnBundleUtils.parseBundle(parameter).getBoolean("shareDir");
        }

        Activity activity = getCurrentActivity();
        if (activity != null) {
            ImagePicker picker = new ImagePicker(callback);
            // camera request code
            mHashMap.put(String.valueOf(10091), picker);
            picker.openCamera(activity, 10091, shareDir);
        }
    }
}
