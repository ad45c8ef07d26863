/*
 * Loads an image URL into an ImageView with Glide. All disk caching is on, and the same
 * placeholder resource is shown while loading and on failure.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static void setNetworkImage(Context mContext, ImageView imageView,
                                              String imageUrl, int placeholderResId) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderResId)
                .error(placeholderResId);
        Glide.with(mContext)
                .load(imageUrl)
                .apply(options)
                .into(imageView);
    }
}
