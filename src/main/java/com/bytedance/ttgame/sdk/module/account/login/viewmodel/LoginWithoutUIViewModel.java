/*
 * Keeps one flag, dealed, across configuration changes; it starts false and changes only through
 * setDealed.
 */
package com.bytedance.ttgame.sdk.module.account.login.viewmodel;

import android.arch.lifecycle.ViewModel;

public class LoginWithoutUIViewModel extends ViewModel {

    private boolean dealed;

    public boolean isDealed() {
        return dealed;
    }

    public void setDealed(boolean dealed) {
        this.dealed = dealed;
    }
}
