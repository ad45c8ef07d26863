package app.main;

import android.content.Context;
import android.net.Uri;

import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.gallery.api.IGalleryService;

import java.util.List;

/** Opens the gallery module's image viewer for the gallery bridge. */
public class GalleryLauncher {
    public void show(Context context, List<Uri> images, int index) {
        // The index picks the image shown first; it is not checked against the list.
        ServiceManager.get().getService(IGalleryService.class).gallery(context, images, index);
    }
}
