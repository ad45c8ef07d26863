/*
 * Loads an image URL as a Bitmap with Glide on the application context and reports success or
 * failure through the share module's callback. An empty or null URL returns at once without
 * calling the callback, so the caller gets neither result.
 */
package platform.optional.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.ttgame.module.share.api.callback.TTGetImageCallback;
import com.bytedance.ttgame.module.share.api.depend.ITTShareImageConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

/**
 * @module share
 *
 */
public class ShareImageLoader implements ITTShareImageConfig {

    @Override
    public void getImageBitmap(String url, final TTGetImageCallback imageCallback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(SdkCoreData.getInstance().getAppContext())
                .asBitmap()
                .load(url)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                        showBitmap((Bitmap) resource, transition);
                    }

                    // Forwards the bitmap to the callback if one was given; the transition is not
                    // used.
                    public void showBitmap(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (imageCallback != null) {
                            imageCallback.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Runs the base failure handling before notifying the callback.
                        super.onLoadFailed(errorDrawable);
                        if (imageCallback != null) {
                            imageCallback.onFailed();
                        }
                    }
                });
    }
}
