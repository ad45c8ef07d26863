// Stand-in for the Unity engine's player view (the engine itself is not rebuilt). It shows a plain
// coloured surface where the game would render, takes the lifecycle calls that the game activity
// hands on, and keeps every UnitySendMessage so that the start runner can print what reached Unity.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    /** Each message as {object, method, message}, in the order they were sent. */
    private static final List<String[]> sentMessages = new ArrayList<>();

    private boolean paused = true;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setBackgroundColor(Color.rgb(32, 48, 72));
        setFocusable(true);
    }

    /**
     * Logs and records the message for the runner, whereas Unity's player delivers it to the named
     * object's method.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + methodName + ": " + message);
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, methodName, message});
        }
    }

    /** Takes the messages sent since the last call. */
    public static List<String[]> takeSentMessages() {
        synchronized (sentMessages) {
            List<String[]> taken = new ArrayList<>(sentMessages);
            sentMessages.clear();
            return taken;
        }
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "windowFocusChanged " + hasFocus);
    }

    public void configurationChanged(Configuration configuration) {
        Log.d(TAG, "configurationChanged " + configuration);
    }

    public void newIntent(Intent intent) {
        Log.d(TAG, "newIntent " + intent);
    }

    public void lowMemory() {
        Log.d(TAG, "lowMemory");
    }

    public void destroy() {
        paused = true;
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }
}
