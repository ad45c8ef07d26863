package pelnefen.toutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.core.SdkEngine;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.pay.api.I18nPayInfo;
import com.bytedance.ttgame.module.pay.api.PayResult;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.PlayHost;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import app.main.LoginManagerTest;

/**
 * The channel's pay layer as Channel calls it, over the pay service that the SDK's init started, the billing
 * stand-in and the game server stand-in. The SDK's init runs once per process, so each test has a sandbox of its own.
 */
@RunWith(GameServerRunner.class)
public class PayServiceTest extends AppTestBase {
    private Activity activity;
    private PlayHost play;
    private IPayService payModule;
    private PayService payService;

    @Before
    public void startPay() throws Exception {
        play = PlayHost.install(RuntimeEnvironment.getApplication());
        play.billing().addProduct("coins_60", "inapp", 1290000, "EUR", "60 coins");
        play.billing().addProduct("coins_300", "inapp", 5490000, "EUR", "300 coins");
        activity = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        LoginManagerTest.awaitSdkInit();
        // Kept for the test that calls the pay module directly, below PayService.
        payModule = SdkEngine.getInstance().getComponent(IPayService.class);
        payService = new PayService();
    }

    @After
    public void releasePay() {
        payService.release();
    }

    /** Runs the main looper (and Play's purchase screens) in step with real time until the value is there. */
    private <T> T await(Supplier<T> value) throws Exception {
        // Runs up to 900 rounds. Each round advances the main looper 100 ms, answers any Play
        // purchase screen now open and sleeps 10 ms. If there is still no value after that (about
        // 9 s of real sleep plus work), the test fails with no answer.
        for (int i = 0; i < 900; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            play.answerPurchaseScreens();
            if (value.get() != null) {
                return value.get();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer");
    }

    /** The outcome of a pay: [success or failure, result]. */
    private static final class Outcome implements IPayCallback<RocketPayResult> {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        final List<RocketPayResult> all = new ArrayList<>();

        @Override
        public void onSuccess(RocketPayResult r) {
            all.add(r);
            // compareAndSet keeps only the first answer, while all records every callback, so a
            // test can check that a pay answered exactly once.
            result.compareAndSet(null, new Object[]{true, r});
        }

        @Override
        public void onFailed(RocketPayResult r) {
            all.add(r);
            result.compareAndSet(null, new Object[]{false, r});
        }
    }

    private static RocketPayInfo payInfo(String productId) {
        RocketPayInfo info = new RocketPayInfo();
        info.setSdkOpenId("open-1");
        info.setProductId(productId);
        info.setRoleId("role-1");
        info.setRoleName("Hero");
        info.setRoleLevel("10");
        info.setServerId("s1");
        return info;
    }

    private RocketPayResult pay(String productId, boolean success) throws Exception {
        Outcome outcome = new Outcome();
        payService.pay(activity, payInfo(productId), outcome);
        Object[] result = await(outcome.result::get);
        RocketPayResult payResult = (RocketPayResult) result[1];
        // The result's text is the assertion message, so a wrong outcome shows the result.
        assertEquals(payResult.toString(), success, result[0]);
        return payResult;
    }

    @Test
    @Config(instrumentedPackages = "sandbox.pay.order")
    public void aGameServerOrderErrorFailsThePayWithItsCode() throws Exception {
        // not_sold is not among the products added in startPay, and the pay fails with SDK code
        // -2008.
        assertEquals(-2008, pay("not_sold", false).getSdkCode());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.pay.forged")
    public void aForgedReceiptIsRefusedAfterTheRetries() throws Exception {
        play.billing().setPaying(true);
        play.billing().forgeTokens();
        // With the tokens forged, the pay fails with UPLOAD_TOKEN_ERROR and the purchase is left
        // owned, not consumed.
        RocketPayResult result = pay("coins_60", false);
        assertEquals(PayResult.PAY_RESULT_UPLOAD_TOKEN_ERROR, result.getSdkCode());
        assertEquals(1, play.billing().ownedTokens().size());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.pay.oneatatime")
    public void oneUserPayRunsAtATime() throws Exception {
        play.billing().setPaying(true);
        Outcome first = new Outcome();
        Outcome second = new Outcome();
        payService.pay(activity, payInfo("coins_60"), first);
        // The second pay is started while the first is still running.
        payService.pay(activity, payInfo("coins_300"), second);
        assertEquals(true, await(first.result::get)[0]);
        // When the first pay succeeds, the second has had no callback at all and the first exactly
        // one.
        assertEquals(0, second.all.size());
        assertEquals(1, first.all.size());

        // Below the channel layer, the pay service refuses a second pay while one runs.
        I18nPayInfo order = new I18nPayInfo().setOrderId("GO1").setProductId("coins_60").setMerchantId("m");
        AtomicReference<PayResult> refused = new AtomicReference<>();
        ICallback<PayResult> ignore = new ICallback<PayResult>() {
            @Override
            public void onSuccess(PayResult result) {
            }

            @Override
            public void onFailed(PayResult result) {
            }
        };
        // The first pay is left running, with a callback that ignores its answer.
        payModule.pay(activity, order, ignore);
        payModule.pay(activity, order, new ICallback<PayResult>() {
            @Override
            public void onSuccess(PayResult result) {
                throw new AssertionError("second pay ran");
            }

            @Override
            public void onFailed(PayResult result) {
                refused.set(result);
            }
        });
        // This is read without waiting, so the second call must refuse before it returns.
        assertEquals(PipoResult.PayResultCodes.PAY_RESULT_UNFINISH_PAY_ERROR, refused.get().getCode());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.pay.preregister")
    public void aPreregisterRewardIsClaimedOnceForAnOrder() throws Exception {
        Outcome none = new Outcome();
        // No reward has been granted yet, so the claim answers with code 1001.
        payService.receivePreregisterAwards(activity, payInfo(""), none);
        assertEquals(1001, ((RocketPayResult) await(none.result::get)[1]).getSdkCode());

        play.billing().grantPreregisterReward("coins_300");
        Outcome claimed = new Outcome();
        payService.receivePreregisterAwards(activity, payInfo(""), claimed);
        Object[] result = await(claimed.result::get);
        assertEquals(result[1].toString(), true, result[0]);
        // The claim reports the granted product, and the reward's purchase is consumed, leaving no
        // owned token.
        assertEquals("coins_300", ((RocketPayResult) result[1]).getGameProductId());
        assertTrue(play.billing().ownedTokens().isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.pay.extra")
    public void aPurchaseLeftUnconsumedIsFinishedAsAnExtraPay() throws Exception {
        play.billing().setPaying(true);
        play.billing().setConsumeFailing(true);
        // With consume failing, the pay fails with code 207 and the bought purchase stays owned.
        RocketPayResult failed = pay("coins_60", false);
        assertEquals(207, failed.getSdkCode());
        assertEquals(1, play.billing().ownedTokens().size());

        play.billing().setConsumeFailing(false);
        Outcome extra = new Outcome();
        // Once consume works again, registering the extra-pay callback finishes the owned
        // purchase: it reports a success for the same game order id, and no token is left.
        payService.registerExtraPayCallback(extra);
        Object[] result = await(extra.result::get);
        assertEquals(result[1].toString(), true, result[0]);
        assertEquals(failed.getGameOrderId(), ((RocketPayResult) result[1]).getGameOrderId());
        assertTrue(play.billing().ownedTokens().isEmpty());
    }
}
