package com.bytedance.ttgame.sdk.module.account.dao;

/** Posted on the EventBus when a gsdk login has succeeded. */
public class LoginEvent {
}
