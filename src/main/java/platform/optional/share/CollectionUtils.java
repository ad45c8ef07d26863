package platform.optional.share;

import java.util.List;
import java.util.Map;

public class CollectionUtils {

    /**
     * A null list counts as empty, so callers need no separate null check.
     */
    public static boolean isListEmpty(List list) {
        if (list == null || list.size() <= 0) {
            return true;
        }

        return false;
    }

    public static boolean isMapEmpty(Map map) {
        if (map == null || map.size() <= 0) {
            return true;
        }

        return false;
    }
}
