// Small replacement for the touch-tile image view (com.ixigua.touchtileimageview, not served): an
// ImageView that shows the image file it is given, decoded whole.
package com.ixigua.touchtileimageview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import app.main.InputStreamSource;

public class TouchTileImageView extends ImageView {
    public TouchTileImageView(Context context) {
        super(context);
    }

    public void setImageFile(InputStreamSource source) {
        try (InputStream in = source.getInputStream()) {
            if (in != null) {
                setImageBitmap(BitmapFactory.decodeStream(in));
            }
        } catch (IOException ignored) {
        } finally {
            source.release();
        }
    }
}
