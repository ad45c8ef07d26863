package com.bytedance.ttgame.rocketapi.account;

/** A second callback beside a login's: the channel user id on success, the error code on failure. */
public interface IExtraAccountCallback<T> extends IAccountCallback<T> {
}
