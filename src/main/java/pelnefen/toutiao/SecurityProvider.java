/*
 * A single check, given a Context, of whether pass-through applies.
 */
package pelnefen.toutiao;

import android.content.Context;

public interface SecurityProvider {
    boolean isPassThrough(Context context);
}
