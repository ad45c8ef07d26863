package com.bytedance.ttgame.unity.plugin;

import com.bytedance.ttgame.rocketapi.Rocket;

/** The bridge modules' way to the SDK's module services; null when a module is not in the build. */
public class ComponentsHelper {
    public static <T> T getComponent(Class<T> clz) {
        return Rocket.getInstance().getComponent(clz);
    }

    /** The service of the interface that the name gives; null when that interface is not in the build. */
    public static Object getComponent(String className) {
        try {
            // Only ClassNotFoundException is caught. Other errors from loading the class pass
            // through to the caller.
            return getComponent(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
