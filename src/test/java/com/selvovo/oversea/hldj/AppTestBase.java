package com.selvovo.oversea.hldj;

import com.bytedance.unbridge.UNBridge;
import com.bytedance.unbridge.UNBridgeCore;
import com.unity3d.player.UnityPlayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.After;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * Robolectric keeps static state between tests, but makes a new Application for each: the bridge is
 * made anew after each test, so that the next Application can register its modules again.
 */
public abstract class AppTestBase {
    @After
    public void resetBridge() {
        UNBridge.bridgeImpl = new UNBridgeCore();
        UnityPlayer.takeSentMessages();
    }

    /**
     * Answers the activity's pending permission request as Android's permission dialog does,
     * granting all but the denied ones; false when no request is pending.
     */
    public static boolean answerPermissionRequest(Activity activity, List<String> denied) {
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        if (started == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
            return false;
        }
        shadowOf(activity).getNextStartedActivityForResult();
        String[] names = started.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = denied.contains(names[i]) ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        Intent data = new Intent();
        data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names);
        data.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return true;
    }

    public static String call(String target, String param) {
        return "{\"msg_id\":1,\"callback_id\":1,\"type\":0,\"source\":1,\"target\":\"" + target
                + "\",\"param\":" + param + "}";
    }
}
