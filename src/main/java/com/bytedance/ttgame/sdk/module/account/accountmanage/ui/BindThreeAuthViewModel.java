/*
 * Holds a single in-bind-three-auth flag in a ViewModel, so the value outlives configuration
 * changes such as rotation.
 */
package com.bytedance.ttgame.sdk.module.account.accountmanage.ui;

import android.arch.lifecycle.ViewModel;

public class BindThreeAuthViewModel extends ViewModel {
    /**
     * Stays false until setInBindThreeAuth is called.
     */
    private boolean inBindThreeAuth;

    public boolean isInBindThreeAuth() {
        return inBindThreeAuth;
    }

    public void setInBindThreeAuth(boolean fromBindThreeAuth) {
        this.inBindThreeAuth = fromBindThreeAuth;
    }
}
