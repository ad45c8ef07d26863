package pelnefen.toutiao;

import android.content.ContentResolver;

/**
 * Queries the shared account information.
 */
public interface ShareAccountQuery {
    /**
     * The result is delivered to the given {@link ShareAccountCallback}.
     */
    void queryShareAccount(String awemeAuthSource, ContentResolver contentResolver, boolean async, ShareAccountCallback callback);
}
