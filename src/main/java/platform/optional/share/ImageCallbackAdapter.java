/*
 * Relays the TT share API's image result to the app's ImageCallback, passing the bitmap on success
 * and nothing on failure; a null callback makes both events no-ops.
 */
package platform.optional.share;

import android.graphics.Bitmap;

import com.bytedance.ttgame.module.share.api.callback.TTGetImageCallback;

import app.main.ImageCallback;

public class ImageCallbackAdapter implements TTGetImageCallback {
    private ImageCallback callback;

    public ImageCallbackAdapter(ImageCallback getImageCallback) {
        this.callback = getImageCallback;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        if(callback != null) {
            callback.onSuccess(bitmap);
        }
    }

    @Override
    public void onFailed() {
        if(callback != null) {
            callback.onFailed();
        }
    }
}
