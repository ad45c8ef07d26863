package optional.push;

import android.content.Context;

/** The count of unread pushes on the app's badge; the app coming to the front clears it. */
public class PushCountManager {
    private static final PushCountManager INSTANCE = new PushCountManager();

    public static PushCountManager getInstance() {
        return INSTANCE;
    }

    public void removeCount(Context context) throws PushException {
        if (context == null) {
            throw new PushException("no context");
        }
        // Stores a count of 0; a null context throws PushException above rather than failing here.
        RedbadgeSetting.getInstance(context).setBadgeCount(0);
    }
}
