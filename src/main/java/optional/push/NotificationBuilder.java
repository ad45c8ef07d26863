/*
 * Declares a hook that decides whether a push may be shown and builds its Notification from a
 * PushBody and a Bitmap.
 */
package optional.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.push.PushBody;

public interface NotificationBuilder {
    boolean canNotify(Context context, int event, PushBody pushBody);

    Notification buildNotification(Context context, int event, PushBody pushBody, Bitmap bitmap);
}
