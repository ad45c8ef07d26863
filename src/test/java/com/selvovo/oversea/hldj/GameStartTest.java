/*
 * Checks start-up and permission handling. Robolectric's Application must be GameApplication,
 * which keeps the set-up activity as its current one. A debug-mode call through the bridge stores
 * the test event host. Two permission requests are shown one at a time, and each result is
 * reported to Unity as a "flag;requestCode" string.
 */
package com.selvovo.oversea.hldj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.unity.plugin.GameApplication;
import com.bytedance.unbridge.UNBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest extends AppTestBase {

    @Test
    public void startsApplicationAndLauncherAndRunsTestModule() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        SdkInterfaceActivity activity = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        assertEquals(activity, ((GameApplication) RuntimeEnvironment.getApplication()).getCurrentActivity());

        UNBridge.handleMsgFromUnity(call("requestSetDebugMode", "{\"debug\":true}"));
        // Runs the work the bridge posted to the main looper, so the preference is written before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("test", activity.getSharedPreferences("tt_game", 0).getString("event_send_host", null));
    }

    @Test
    public void permissionRequestsQueueAndReportEachResult() {
        SdkInterfaceActivity activity = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        // Clears the setup messages, so that only the two permission results are counted below.
        UnityPlayer.takeSentMessages();
        activity.requestPermission("android.permission.CAMERA", 7);
        activity.requestPermission("android.permission.RECORD_AUDIO", 8);
        // The second request waits in a queue, so the last request still shown is code 7 until it
        // is answered.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        assertTrue(answerPermissionRequest(activity, List.of()));
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Answering the first request is what shows the second one; here RECORD_AUDIO is denied.
        assertTrue(answerPermissionRequest(activity, List.of("android.permission.RECORD_AUDIO")));

        List<String[]> sent = UnityPlayer.takeSentMessages();
        assertEquals(2, sent.size());
        assertEquals("OnRequestPermissionsResult", sent.get(0)[1]);
        // The granted CAMERA request gives "0;7" and the denied RECORD_AUDIO request gives "1;8",
        // in the order they were answered.
        assertEquals("0;7", sent.get(0)[2]);
        assertEquals("1;8", sent.get(1)[2]);
    }
}
