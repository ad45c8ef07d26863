package com.bytedance.ttgame.rocketapi.account;

/** The game's callback for an account switch: the old account's logout, then the new login. */
public interface ISwitchCallback<T> extends IAccountCallback<T> {
    /**
     * Called for the old account's logout, before the new login's result arrives.
     */
    void onLogout(T result);
}
