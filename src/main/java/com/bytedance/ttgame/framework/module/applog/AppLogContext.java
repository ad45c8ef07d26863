package com.bytedance.ttgame.framework.module.applog;

/** The app log agent set into InternalServiceManager; null until one is set. */
public class AppLogContext {

    public static ITeaAgent getInstance() {
        // The agent is looked up on every call, so one set later is seen. Callers must allow for
        // null.
        return InternalServiceManager.getInstance().getApiService(ITeaAgent.class);
    }
}
