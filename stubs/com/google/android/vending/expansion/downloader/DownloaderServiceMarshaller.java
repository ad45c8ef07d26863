// Small working replacement for the APK expansion downloader (never published to a registry),
// written from the project's callers.
package com.google.android.vending.expansion.downloader;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/** Turns calls on IDownloaderService into messages to the service's messenger. */
public class DownloaderServiceMarshaller {
    public static final int MSG_CLIENT_UPDATED = 1;
    public static final String PARAM_MESSENGER = "messenger";

    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
                Bundle data = new Bundle();
                data.putParcelable(PARAM_MESSENGER, clientMessenger);
                msg.setData(data);
                try {
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    Log.e("DownloaderService", "onClientUpdated", e);
                }
            }
        };
    }
}
