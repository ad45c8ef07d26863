/*
 * Declares a main-thread hook that turns a PushBody into a JSONObject for an event; @Nullable
 * allows a null result.
 */
package optional.push;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.push.PushBody;

import org.json.JSONObject;

public interface PushMessageTransformer {
    @MainThread
    @Nullable
    public JSONObject transformMessage(@NonNull Context context, int event, PushBody pushBody);
}
