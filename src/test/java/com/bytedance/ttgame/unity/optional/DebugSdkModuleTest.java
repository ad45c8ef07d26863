/*
 * Opens the debug floating panel in a started game activity and turns on its sandbox and boe
 * switches. It then checks that DebugModeManager.init2 copies both flags into a fresh SdkConfig,
 * and that hideMagicBox removes the floating icon from the window.
 */
package com.bytedance.ttgame.unity.optional;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.unbridge.UNBridge;
import com.selvovo.oversea.hldj.AppTestBase;
import com.selvovo.oversea.hldj.GameServerRunner;
import com.selvovo.oversea.hldj.SdkInterfaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.main.DebugModeManager;
import game_sdk.packers.rocket_sdk.R;

@RunWith(GameServerRunner.class)
@Config(instrumentedPackages = "sandbox.debugsdk")
public class DebugSdkModuleTest extends AppTestBase {

    @Test
    public void panelSwitchesTheFlagsTheSdkReadsAtInit() {
        Activity game = Robolectric.buildActivity(SdkInterfaceActivity.class).setup().get();
        UNBridge.handleMsgFromUnity(call("showMagicBox", "{}"));
        game.getWindow().getDecorView().findViewById(R.id.gsdk_debug_float_icon).performClick();
        // The panel is the most recently shown dialog, the one opened by clicking the floating
        // icon.
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CompoundButton) panel.findViewById(R.id.switch_sandbox)).setChecked(true);
        ((CompoundButton) panel.findViewById(R.id.switch_boe)).setChecked(true);

        // A new SdkConfig proves the true flags come from what the switches stored, not from a
        // config built earlier.
        SdkConfig config = new SdkConfig();
        DebugModeManager.init2(config, game);
        assertTrue(config.mIsSandBox);
        assertTrue(config.mIsBoe);

        UNBridge.handleMsgFromUnity(call("hideMagicBox", "{}"));
        // A null lookup means the icon view is no longer in the decor view.
        assertNull(game.getWindow().getDecorView().findViewById(R.id.gsdk_debug_float_icon));
    }
}
