/*
 * Adapts an image-loading configuration to ShareImageApi: getImage asks the config for a bitmap of
 * imageUrl and reports the result through an ImageCallbackAdapter.
 */
package platform.optional.share;

import com.bytedance.ttgame.module.share.api.depend.ITTShareImageConfig;

import app.main.ImageCallback;
import app.main.ShareImageApi;

public class ShareImageAdapter implements ShareImageApi {
    private ITTShareImageConfig imageConfig;

    public ShareImageAdapter(ITTShareImageConfig imageConfig) {
        this.imageConfig = imageConfig;
    }

    @Override
    public void getImage(String imageUrl, ImageCallback callback) {
        if (imageConfig != null) {
            imageConfig.getImageBitmap(imageUrl, new ImageCallbackAdapter(callback));
        }
    }
}
