/*
 * Contract that pairs a request-id check with running a URL request that reports back to a
 * ResponseCallback.
 */
package pelnefen.toutiao;

import android.content.Context;

public interface RequestProcessor {
    boolean isProcess(int requestId);
    boolean execute(Context context, int requestId, String url, ResponseCallback callback);
}
