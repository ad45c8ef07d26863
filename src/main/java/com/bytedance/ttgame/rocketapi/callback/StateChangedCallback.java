package com.bytedance.ttgame.rocketapi.callback;

/** Told each new state of a watched device state (charging, headset plugged). */
public interface StateChangedCallback {
    /**
     * Called with each new state of the watched state, true or false.
     */
    void stateChanged(boolean state);
}
