/*
 * Null-safe equality and hashing: two nulls are equal, one null is unequal, otherwise the result
 * is a.equals(b).
 */
package app.main;

import java.util.Arrays;

public class Objects {

    public static boolean equals(Object a, Object b) {
        if (a == null) {
            if (b == null) {
                return true;
            }
            return false;
        }
        if (b == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * Delegates to Arrays.hashCode, so equal arguments in the same order hash alike.
     */
    public static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

}
