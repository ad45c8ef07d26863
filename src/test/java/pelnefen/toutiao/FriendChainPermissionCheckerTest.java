package pelnefen.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.sdk.module.account.api.ChainPermissionResponse;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static app.main.LoginManagerTest.await;
import static app.main.LoginManagerTest.awaitSdkInit;

/** Whether the signed-in account may open its friend chain on a platform, asked of the game server stand-in. */
@RunWith(GameServerRunner.class)
public class FriendChainPermissionCheckerTest extends AppTestBase {

    /**
     * Returns {success, response} from whichever callback answers, waiting through
     * LoginManagerTest.await; a missing answer fails the assertion instead of returning null.
     */
    private static Object[] ask(int platformCode) throws Exception {
        AtomicReference<Object[]> result = new AtomicReference<>();
        FriendChainPermissionChecker.hasOpenFriendChainPermission(platformCode, new ICallback<ChainPermissionResponse>() {
            @Override
            public void onSuccess(ChainPermissionResponse data) {
                result.set(new Object[]{true, data});
            }

            @Override
            public void onFailed(ChainPermissionResponse data) {
                result.set(new Object[]{false, data});
            }
        });
        assertTrue(await(() -> result.get() != null));
        return result.get();
    }

    @Test
    @Config(instrumentedPackages = "sandbox.friendchain")
    public void aVisitorHasNoFriendChainAndNoSessionIsRefused() throws Exception {
        // The game activity is built before waiting for init, and the guest login below signs in
        // through it.
        Activity game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        awaitSdkInit();
        Object[] refused = ask(2);
        assertFalse((Boolean) refused[0]);
        assertEquals(-1004, ((ChainPermissionResponse) refused[1]).code);

        // Signs in as a guest, so the second ask runs with a session.
        guestLogin(game, "guestLoginInterface");
        Object[] answer = ask(2);
        assertTrue((Boolean) answer[0]);
        // A session alone is enough for a successful answer, but the permission itself stays false
        // for a guest.
        assertFalse(((ChainPermissionResponse) answer[1]).data.hasPermission);
    }
}
