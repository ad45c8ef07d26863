/*
 * Checks tryForceUpgrade. With gsdk.upgrade.version set to 2.0, the reply code must be 1000 and a
 * dialog must name that version, and its Update button must start a view of the 2.0 APK. With the
 * property unset, the code must be 2002 and no dialog may appear.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.upgrade")
public class UpgradeModuleTest extends AppTestBase {
    private Activity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
    }

    @After
    public void clearSettings() {
        // Cleared so that a version set by one test does not carry into the next, which expects no
        // upgrade.
        System.clearProperty("gsdk.upgrade.version");
    }

    /**
     * Depth-first search that returns the first view whose text equals text exactly, or null; the
     * loop condition stops at non-group views.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void serverRequiringANewerVersionShowsTheDialogAndUpdateOpensTheUrl() throws Exception {
        System.setProperty("gsdk.upgrade.version", "2.0");
        UNBridge.handleMsgFromUnity(call("tryForceUpgrade", "{}"));
        assertEquals(1000, awaitMessage("tryForceUpgrade").getJSONObject("data").getInt("code"));
        Dialog dialog = RatingModuleTest.awaitDialog();
        View root = dialog.getWindow().getDecorView();
        assertTrue(withText(root, "Version 2.0 is out. Please update to play on.") != null);
        withText(root, "Update").performClick();
        // The intent is read from the game activity built in startGame, and its data must end with
        // the 2.0 APK path.
        Intent update = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertTrue(update.getDataString().endsWith("/files/app-2.0.apk"));
    }

    @Test
    public void noUpgradeWhenTheServerRequiresNone() throws Exception {
        UNBridge.handleMsgFromUnity(call("tryForceUpgrade", "{}"));
        assertEquals(2002, awaitMessage("tryForceUpgrade").getJSONObject("data").getInt("code"));
        // No dialog at all may have been created.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
