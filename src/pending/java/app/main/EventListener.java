/*
 * Declares a crash callback whose file name and thread may each be null.
 */
package app.main;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface EventListener {
    void onEvent(@NonNull Category category, @Nullable String fileName, @Nullable Thread crashThread);
}
