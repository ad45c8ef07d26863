/*
 * Shows the floating icon over a started game activity and finds it among the views Robolectric's
 * window manager holds. It then checks the icon's menu items, its tap handling, the account item
 * and its half-hide after a delay. Each test stores its activity in the game field so the @After
 * hook can hide the menu through the process-wide manager. Timed behaviour is driven by idling the
 * main looper for fixed durations instead of waiting in real time.
 */
package com.bytedance.ttgame.unity.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import app.main.FloatingMenu;
import com.bytedance.ttgame.sdk.module.account.accountmanage.ui.AccountManagementActivity;
import app.main.FloatingMenuManager;
import game_sdk.packers.rocket_sdk.R;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.floating")
public class FloatingModuleTest extends AppTestBase {

    /**
     * Returns the first FloatingMenu among the views added to the activity's window manager. A
     * null return means no icon is shown, which the hide check relies on.
     */
    private static FloatingMenu floating(Activity game) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        for (View view : views) {
            if (view instanceof FloatingMenu) {
                return (FloatingMenu) view;
            }
        }
        return null;
    }

    /**
     * Sends a down and an up at the same instant at local point (1,1), so the view sees a plain
     * tap with no movement or hold.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Assigned by each test before it shows the icon, and read by hideMenu after the test.
     */
    private Activity game;

    @Test
    public void iconShowsWithItsMenuItemsAndHidesAgain() {
        game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        UNBridge.handleMsgFromUnity(call("requestShowFloating", "{}"));
        FloatingMenu menu = floating(game);
        assertTrue(menu != null);
        // Three items are expected in the left container as soon as the icon shows.
        assertEquals(3, ((ViewGroup) menu.findViewById(R.id.ll_floating_menu_container_left)).getChildCount());

        UNBridge.handleMsgFromUnity(call("requestHideFloating", "{}"));
        assertEquals(null, floating(game));
    }

    @Test
    public void tapOnIconOpensTheMenuAndItsAccountItemOpensTheUserCenter() {
        game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        UNBridge.handleMsgFromUnity(call("requestShowFloating", "{}"));
        FloatingMenu menu = floating(game);
        ViewGroup items = menu.findViewById(R.id.ll_floating_menu_container_left);
        tap(menu.findViewById(R.id.img_floating_icon));
        // Advances looper time by 900 ms so callbacks posted with delays up to that long run
        // before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.VISIBLE, items.getVisibility());

        // the account item opens the user center (ITTAccountService.openUserCenter), then the menu folds away
        items.getChildAt(0).performClick();
        // The same 900 ms lets the menu fold away. getNextStartedActivity also removes the
        // recorded intent from the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.GONE, items.getVisibility());
        assertEquals(AccountManagementActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /** The menu manager is one per process: a menu left by a failed test would block the next show. */
    @After
    public void hideMenu() {
        FloatingMenuManager.Companion.getInstance().hide(game);
    }

    @Test
    public void iconHalfHidesAfterItsDelayAndATapRestoresIt() {
        game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        UNBridge.handleMsgFromUnity(call("requestShowFloating", "{}"));
        FloatingMenu menu = floating(game);
        View icon = menu.findViewById(R.id.img_floating_icon);
        // After 1500 ms of looper time with no touch, the icon is expected at half opacity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(0.5f, icon.getAlpha(), 0.01f);

        // Dispatching the tap is synchronous, so full opacity is checked without idling the looper
        // again.
        tap(icon);
        assertEquals(1f, icon.getAlpha(), 0.01f);
    }
}
