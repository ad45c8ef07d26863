/*
 * Reads the configured inbox types and parses config strings into booleans and numbers, returning
 * the caller's fallback for any value it can't read.
 */
package optional.im;

import com.bytedance.im.core.proto.IMCMD;

/** The inbox ids the client serves, and the parsing of the server's config values. */
public final class Ids {
    private Ids() {
    }

    public static int[] getIds() {
        return ImServiceLocator.getInstance().getOptions().inboxTypes;
    }

    /** Polled pulls are too frequent to log. */
    public static boolean shouldSkipLog(Integer cmd) {
        // A null cmd counts as not skipped.
        return cmd != null && cmd == IMCMD.GET_MESSAGES_BY_USER.getValue();
    }

    public static boolean parseBoolean(String value, boolean fallback) {
        // Accepts true or false in any case, or 1 or 0; "yes" or null returns the fallback.
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return fallback;
    }

    public static long parseLong(String value, long fallback) {
        try {
            // Surrounding spaces are trimmed, so " 42 " parses as 42. A null value throws
            // NullPointerException and bad text throws NumberFormatException; both are caught as
            // RuntimeException and give the fallback.
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static float parseFloat(String value, float fallback) {
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
