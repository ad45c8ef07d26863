// Small working replacement for the OBB helper library's unzip callback, written from its callers.
package com.obb.util;

public interface IUnzipCallBack {
    /** Share of the archive's bytes written so far, from 0 to 1. */
    void onUnzipProgress(float progress);

    void onUnzipComplete();
}
