/*
 * Declares a keyed string lookup that takes a default and may return null.
 */
package app.main;

import android.support.annotation.Nullable;

public interface ValueProvider {
    @Nullable
    String get(String defaultVal, String key);
}
