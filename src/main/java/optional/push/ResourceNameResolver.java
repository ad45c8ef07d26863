/*
 * Declares a lookup that maps a string to a name for a Context.
 */
package optional.push;

import android.content.Context;

public interface ResourceNameResolver {
    String resolveName(Context context, String str);
}
