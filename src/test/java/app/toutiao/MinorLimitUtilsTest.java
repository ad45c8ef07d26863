package app.toutiao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.minors")
public class MinorLimitUtilsTest extends AppTestBase {

    /** The answer: "ok:" and the data, or the code and message. */
    private static String await(AtomicReference<String> answer) throws Exception {
        for (int i = 0; i < 300 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return answer.get();
    }

    private static IMinorsCallback into(AtomicReference<String> answer) {
        return new IMinorsCallback() {
            @Override
            public void onSuccess(String result) {
                answer.set("ok:" + result);
            }

            @Override
            public void onFailed(int code, String message) {
                answer.set(code + ":" + message);
            }
        };
    }

    @Test
    public void aLimitSetOnAServerIsFetchedBackThere() throws Exception {
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        AtomicReference<String> set = new AtomicReference<>();
        MinorLimitUtils.setMinorLimit("JP", "s1", "{\"monthly\":5000}", into(set));
        assertEquals("ok:{\"monthly\":5000}", await(set));

        AtomicReference<String> fetched = new AtomicReference<>();
        MinorLimitUtils.getMinorLimit("JP", "s1", into(fetched));
        assertEquals("ok:{\"monthly\":5000}", await(fetched));

        AtomicReference<String> other = new AtomicReference<>();
        MinorLimitUtils.getMinorLimit("JP", "s2", into(other));
        assertEquals("ok:", await(other));
    }

    @Test
    public void aFetchWithoutCountryFails() throws Exception {
        Robolectric.buildActivity(SdkInterfaceActivity.class).setup();
        AtomicReference<String> fetched = new AtomicReference<>();
        MinorLimitUtils.getMinorLimit("", "s1", into(fetched));
        assertEquals("-1", await(fetched).split(":")[0]);
    }
}
