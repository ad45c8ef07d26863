/*
 * Package-private interface joining the permission-result callback and expansion download client,
 * plus one method, funC.
 */
package com.selvovo.oversea.hldj;

import android.support.v4.app.ActivityCompat;

import com.google.android.vending.expansion.downloader.IDownloaderClient;

interface AllImp extends ActivityCompat.OnRequestPermissionsResultCallback,IDownloaderClient
{
    void funC();
}
