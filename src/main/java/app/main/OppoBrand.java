/*
 * Caches, in a three-state flag, whether Build.BRAND matches one brand, so the string test runs
 * only on the first call.
 */
package app.main;

import android.os.Build;
import android.text.TextUtils;

/**
 * oppo 品牌
 *
 */
public class OppoBrand {

    private static final int TRUE = 1;
    private static final int FALSE = 2;
    private static final int UNKNOWN = 3;

    private static int oppoState = UNKNOWN;

    public static boolean isOppo() {
        switch (oppoState) {
            case TRUE:
                return true;
            case FALSE:
                return false;
            default:
                String brand = Build.BRAND;
                // Case-insensitive substring match; a null or empty brand counts as false.
                boolean oppo = !TextUtils.isEmpty(brand) && brand.toLowerCase().contains("oppo");
                oppoState = oppo ? TRUE : FALSE;
                return oppoState == TRUE;
        }
    }

}
