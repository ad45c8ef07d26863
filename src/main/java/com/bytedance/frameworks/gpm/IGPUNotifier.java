/*
 * Callback that takes an event, its value, a state and a bizKey string.
 */
package com.bytedance.frameworks.gpm;

public interface IGPUNotifier {
    void notify(String event, String value, String state, String bizKey);
}
