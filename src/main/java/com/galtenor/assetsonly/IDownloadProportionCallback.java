package com.galtenor.assetsonly;

/** Each com.galtenor.open.action.downloadProportionInfo broadcast's proportion (0 to 100), or an error below 0. */
public interface IDownloadProportionCallback {
    void onDownloadProportion(int proportion);
}
