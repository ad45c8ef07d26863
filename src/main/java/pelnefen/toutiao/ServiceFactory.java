/*
 * Builds a service of type T from an Android Context.
 */
package pelnefen.toutiao;

import android.content.Context;

public interface ServiceFactory<T> {
    T createService(Context context);
}
