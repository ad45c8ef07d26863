/*
 * Status constants are sceneStart and sceneEnd; GPMMonitorCache.notifyScene forwards status and
 * bizKey.
 */
package com.bytedance.frameworks.gpm;

public interface ISceneNotifier {
    int sceneStart = 1;
    int sceneEnd = 2;
    void notify(int status, String bizKey);
}
