/*
 * Process-wide store of GMIMImage objects by string key, shared through static methods.
 * ConcurrentHashMap allows access from several threads and rejects null keys and values. Entries
 * are never removed.
 */
package optional.im;

import com.bytedance.ttgame.module.im.api.bridge.model.GMIMImage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
    private static Map<String, GMIMImage> images = new ConcurrentHashMap<>();

    public static GMIMImage getImage(String key) {
        return images.get(key);
    }

    public static void putImage(String key, GMIMImage mimImage){
        images.put(key, mimImage);
    }
}
