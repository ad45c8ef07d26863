/*
 * Security provider that reports pass-through as true for every context.
 */
package pelnefen.toutiao;

import android.content.Context;

public class PassThroughSecurity implements SecurityProvider{

    @Override
    public boolean isPassThrough(Context context) {
        return true;
    }
}
