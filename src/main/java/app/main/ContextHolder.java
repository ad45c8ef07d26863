package app.main;

import android.content.Context;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

/** The application context that the SDK's init keeps. */
public class ContextHolder {
    public static Context getContext() {
        // Read on each call, so it always follows the context the SDK's init keeps.
        return SdkCoreData.getInstance().getAppContext();
    }
}
