/*
 * Receives the bizKey passed to GPMMonitorCache.upload, once per call.
 */
package com.bytedance.frameworks.gpm;

public interface IUploader {
    void upload(String bizKey);
}
