/*
 * Copies varargs into a new ArrayList. A call with no arguments gives an empty list, but a null
 * array gives null.
 */
package pelnefen.toutiao;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    @SafeVarargs
    public static <T> List<T> withList(T... ts) {
        List<T> arrayList = null;
        if (ts != null) {
            arrayList = new ArrayList<>();
            for (T t : ts) {
                arrayList.add(t);
            }
        }
        return arrayList;
    }
}
