package optional.push;

import android.content.Context;

import com.bytedance.push.PushBody;

import org.json.JSONObject;

/** Told when the user opens a push that the library showed. */
public interface OnPushClickListener {
    /**
     * from is the same source value that PushCore logs with each received push.
     */
    JSONObject onClickPush(Context context, int from, PushBody pushBody);
}
