/*
 * Walks the age gate's dialogs as a user would: wait for DateSelectDialog, open its date picker,
 * set a birthday through the picker's listener and press continue. A birthday 20 years back passes
 * at once. One 10 years back leaves the result unset behind AgeNotSatisfyDialog until its exit
 * button gives false. Without a birthday, continue stays disabled. PelneFenNoUIManager then
 * reports the outcome that was stored.
 */
package pelnefen.toutiao;

import static app.main.LoginManagerTest.await;
import static app.main.LoginManagerTest.awaitSdkInit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;

import com.bytedance.ttgame.channel.R;
import com.bytedance.ttgame.sdk.module.account.api.IPelneFenCallback;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The age gate with its dialogs on a phone in the US (Robolectric's locale): no cloud gate type, so
 * the country's default asks for the birthday with a limit of 13. Each test has a sandbox of its
 * own, as the gate keeps its state for the process.
 */
@RunWith(GameServerRunner.class)
public class PelneFenWithUIManagerTest extends AppTestBase {

    /** Opens the gate, picks a birthday years ago and continues; the gate's result, once given. */
    private static AtomicReference<Boolean> passGateBornYearsAgo(int years) throws Exception {
        awaitSdkInit();
        // A plain Activity is enough to host the gate's dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> result = new AtomicReference<>();
        PelneFenWithUIManager.pelneFenWithUI(activity, new IPelneFenCallback() {
            @Override
            public void onResult(boolean passed) {
                result.set(passed);
            }
        });
        // Waits, through LoginManagerTest.await, until the latest dialog is the date dialog.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof DateSelectDialog));
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        // Opens a DatePickerDialog, which becomes the latest dialog read below.
        dateDialog.findViewById(R.id.tv_date_selector).performClick();
        Calendar birthday = Calendar.getInstance();
        // This is today's date moved back by the given years; for example, 20 gives today's day
        // and month 20 years ago.
        birthday.add(Calendar.YEAR, -years);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calls the picker's date-set listener directly with no view; the month is Calendar's
        // zero-based one, as DatePickerDialog uses.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(null, birthday.get(Calendar.YEAR),
                birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        dateDialog.findViewById(R.id.btn_continue).performClick();
        // The result is read right after continue, so a pass must arrive synchronously, while a
        // refusal leaves it null.
        return result;
    }

    @Test
    @Config(instrumentedPackages = "sandbox.agegate.over")
    public void aBirthdayOverTheLimitPasses() throws Exception {
        assertEquals(Boolean.TRUE, passGateBornYearsAgo(20).get());
        // The no-UI query now reports the gate as passed.
        assertTrue(PelneFenNoUIManager.queryPelneFenNoUI());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.agegate.under")
    public void aBirthdayUnderTheLimitIsRefusedWhenTheUserLeaves() throws Exception {
        AtomicReference<Boolean> result = passGateBornYearsAgo(10);
        assertEquals(null, result.get());
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal instanceof AgeNotSatisfyDialog);
        refusal.findViewById(R.id.btn_exit).performClick();
        // Only the exit button on the refusal dialog delivers false.
        assertEquals(Boolean.FALSE, result.get());
        assertFalse(PelneFenNoUIManager.queryPelneFenNoUI());
    }

    @Test
    @Config(instrumentedPackages = "sandbox.agegate.nodate")
    public void continueWaitsForABirthday() throws Exception {
        awaitSdkInit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> result = new AtomicReference<>();
        PelneFenWithUIManager.pelneFenWithUI(activity, new IPelneFenCallback() {
            @Override
            public void onResult(boolean passed) {
                result.set(passed);
            }
        });
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof DateSelectDialog));
        // Continue stays disabled until a birthday is set, so no result comes.
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btn_continue).isEnabled());
        assertEquals(null, result.get());
    }
}
