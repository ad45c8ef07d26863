package com.bytedance.ttgame.module.ad.api;

/**
 * AdService calls it when the ad network finishes initializing.
 */
public interface AdInitializationListener {
    /** consentDialogState: 0 unknown, 1 the consent dialog applies to the user, 2 it does not. */
    void onSdkInitialized(int consentDialogState);
}
