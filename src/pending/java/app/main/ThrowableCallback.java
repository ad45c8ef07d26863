/*
 * Declares a callback taking a category, an optional throwable and thread, and a long crash time.
 */
package app.main;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ThrowableCallback {
    void onTimedEvent(@NonNull Category category, @Nullable Throwable e, @Nullable Thread crashThread, long crashTime);
}
