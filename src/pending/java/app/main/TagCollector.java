/*
 * Declares a per-category tag source that may return null instead of a map.
 */
package app.main;

import android.support.annotation.Nullable;

import java.util.Map;

public interface TagCollector {
    @Nullable
    Map<? extends String, ? extends String> collectTags(Category type);
}
