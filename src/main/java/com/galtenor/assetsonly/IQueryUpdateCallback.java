package com.galtenor.assetsonly;

/** The answer of LebianSdk.queryUpdate: the result of the com.galtenor.open.action.updateInfo broadcast. */
public interface IQueryUpdateCallback {
    void onUpdateResult(int result);
}
