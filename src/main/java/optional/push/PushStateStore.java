/*
 * Declares push state storage: activation and readiness checks per Context, saving a tagged int,
 * and clearing or resetting state.
 */
package optional.push;

import android.content.Context;

public interface PushStateStore extends PushComponent {
    void clearState();

    boolean isActive(Context context);

    boolean isReady(Context context);

    boolean isStateSet(int v);

    void reset(Context context);

    void saveState(Context context, String tag, int value);

    void setActive(boolean active);
}
