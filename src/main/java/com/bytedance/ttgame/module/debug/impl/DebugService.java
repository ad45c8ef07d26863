/*
 * Implements the debug service on the application context. It reads and writes the debug, BOE,
 * sandbox and RN flags through DebugFlagStore and DebugSwitches. It also shows a float icon on the
 * game's current activity, and the icon opens an AlertDialog of switches. The context comes from
 * init or, on first use, from SdkCoreData, so flag queries work even when init was never called.
 * Icon changes are routed to the main thread, and floatIcon keeps the single icon so that a later
 * hide can remove it.
 */
package com.bytedance.ttgame.module.debug.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.ttgame.module.debug.api.IDebugService;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;
import com.bytedance.ttgame.unity.plugin.GameApplication;

import app.main.DebugFlagStore;
import app.main.DebugSwitches;
import game_sdk.packers.rocket_sdk.R;

/**
 * The debug panel: a float icon over the game's activity that opens a panel of switches over
 * DebugSwitches/DebugFlagStore (debug log, BOE, sandbox, RN); the SDK reads the flags at its next init.
 */
public class DebugService implements IDebugService {
    /**
     * Application context, so no activity is retained; null until init or the first context()
     * call.
     */
    private Context context;
    /**
     * The icon currently added to an activity's decor view, or null when none is shown.
     */
    private View floatIcon;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        // DebugSwitches is initialized again on every init call, including the lazy one in
        // context().
        DebugSwitches.getInstance().init(this.context);
    }

    private Context context() {
        // Falls back to the SDK's stored app context; going through init also initializes
        // DebugSwitches before any flag is read.
        if (context == null) {
            init(SdkCoreData.getInstance().getAppContext());
        }
        return context;
    }

    @Override
    public boolean isBoeActive() {
        return DebugFlagStore.isBoeOpen(context());
    }

    @Override
    public boolean isSandBoxActive() {
        return DebugFlagStore.isSandboxOpen(context());
    }

    @Override
    public boolean isRnActive() {
        return DebugFlagStore.isRnOpen(context());
    }

    @Override
    public void startBOE() {
        // Stores the BOE mode first and then enables it; stopBOE does the same steps with false.
        DebugSwitches.getInstance().setBoeMode(context(), true, null);
        DebugSwitches.getInstance().enableBoe();
    }

    @Override
    public void stopBOE() {
        DebugSwitches.getInstance().setBoeMode(context(), false, null);
        DebugSwitches.getInstance().disableBoe();
    }

    @Override
    public void showDebugFloatIcon(boolean show) {
        // The game calls from its own thread; the icon is one of the activity's views.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            changeFloatIcon(show);
        } else {
            // A new main-looper Handler is created per call, and the change runs later, in posting
            // order.
            new Handler(Looper.getMainLooper()).post(() -> changeFloatIcon(show));
        }
    }

    private void changeFloatIcon(boolean show) {
        // Hiding removes the icon from whatever parent holds it and clears the reference, so the
        // next show builds a new icon.
        if (!show) {
            if (floatIcon != null && floatIcon.getParent() != null) {
                ((ViewGroup) floatIcon.getParent()).removeView(floatIcon);
            }
            floatIcon = null;
            return;
        }
        Context app = context();
        // The current activity is only reachable when the app context is a GameApplication;
        // otherwise no icon is shown.
        Activity activity = app instanceof GameApplication ? ((GameApplication) app).getCurrentActivity() : null;
        // When an icon already exists, a second show leaves it where it is and adds nothing.
        if (activity == null || floatIcon != null) {
            return;
        }
        TextView icon = new TextView(activity);
        icon.setId(R.id.gsdk_debug_float_icon);
        icon.setText(R.string.gsdk_debug_float_icon);
        icon.setGravity(Gravity.CENTER);
        icon.setTextColor(Color.WHITE);
        icon.setBackgroundColor(activity.getResources().getColor(R.color.gsdk_debug_float_icon));
        int size = activity.getResources().getDimensionPixelSize(R.dimen.gsdk_debug_float_icon_size);
        // A size-by-size square at the right edge, vertically centred; FrameLayout params fit the
        // decor view, which is a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL);
        // The click handler keeps this activity, and the panel opens over it.
        icon.setOnClickListener(v -> showPanel(activity));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(icon, params);
        // Stored only after addView succeeds, so a failed add leaves floatIcon null.
        floatIcon = icon;
    }

    /** The switch panel; each switch writes its flag as the SDK reads it. */
    private void showPanel(Activity activity) {
        // Inflated anew for each opening, so the switches show the flags as they are at that
        // moment.
        View panel = View.inflate(activity, R.layout.gsdk_debug_panel, null);
        bind(panel, R.id.switch_debug_log, DebugFlagStore.isDebugOpen(activity), (b, on) -> {
            if (on) {
                DebugSwitches.getInstance().enableDebugMode(activity);
            } else {
                DebugSwitches.getInstance().disableDebugMode(activity);
            }
        });
        // The BOE switch goes through startBOE/stopBOE, so it writes exactly what the public API
        // writes.
        bind(panel, R.id.switch_boe, isBoeActive(), (b, on) -> {
            if (on) {
                startBOE();
            } else {
                stopBOE();
            }
        });
        // Sandbox and RN switches only write the stored flag; the debug log switch goes through
        // DebugSwitches instead.
        bind(panel, R.id.switch_sandbox, isSandBoxActive(), (b, on) -> DebugFlagStore.setSandboxOpen(activity, on));
        bind(panel, R.id.switch_rn, isRnActive(), (b, on) -> DebugFlagStore.setRnOpen(activity, on));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gsdk_debug_panel_title)
                .setView(panel)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The layout must contain every id passed in, or findViewById returns null and setChecked
     * throws.
     */
    private static void bind(View panel, int id, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton button = panel.findViewById(id);
        // setChecked runs before the listener is attached, so setting the initial state doesn't
        // fire a flag change.
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }
}
