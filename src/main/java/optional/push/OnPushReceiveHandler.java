package optional.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import com.bytedance.push.PushBody;

/** The app's handling of a received push: true when it handled the message itself. */
public interface OnPushReceiveHandler {
    /**
     * PushCore returns this answer as its own onPushReceived result.
     */
    boolean onReceivePassThroughMessage(Context context, int from, PushBody pushBody);

    Notification buildNotification(Context context, int from, PushBody pushBody, Bitmap bitmap);
}
