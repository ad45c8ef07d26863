package optional.im;

import java.util.List;

/** String helpers of the IM client. */
public final class ImStringUtils {
    private ImStringUtils() {
    }

    /** The items joined with the separator: [12, 34] and "," give "12,34"; null gives "". */
    public static String join(List<Long> items, String separator) {
        StringBuilder joined = new StringBuilder();
        if (items != null) {
            for (Long item : items) {
                // The separator goes only between items, so one item gives no separator.
                if (joined.length() > 0) {
                    joined.append(separator);
                }
                // A null item is written as "null".
                joined.append(item);
            }
        }
        return joined.toString();
    }
}
