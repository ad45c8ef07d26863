/*
 * Null-safe emptiness checks for lists and maps: a null collection or one of size zero counts as
 * empty, and both isEmpty overloads hand off to the list or map form.
 */
package platform.optional.share;

import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static boolean isListEmpty(List list) {
        if (list == null || list.size() <= 0) {
            return true;
        }

        return false;
    }

    /** isEmpty as the deep-link code calls it. */
    public static boolean isEmpty(List list) {
        return isListEmpty(list);
    }

    public static boolean isEmpty(Map map) {
        return isMapEmpty(map);
    }

    public static boolean isMapEmpty(Map map) {
        if (map == null || map.size() <= 0) {
            return true;
        }

        return false;
    }
}
