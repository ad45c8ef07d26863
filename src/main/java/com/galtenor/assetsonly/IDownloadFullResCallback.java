package com.galtenor.assetsonly;

/** The answer of LebianSdk.downloadFullRes: the result of the com.galtenor.open.action.downloadResInfo broadcast. */
public interface IDownloadFullResCallback {
    void onDownloadResult(int result);
}
