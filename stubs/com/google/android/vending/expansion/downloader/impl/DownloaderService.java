// Small working replacement for the APK expansion downloader (never published to a registry),
// written from the project's callers.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The download service: before it fetches it asks the licence server, whose stand-in here always
 * refuses, so a started download ends in STATE_FAILED_UNLICENSED, which every client is told.
 */
public abstract class DownloaderService extends Service {
    /**
     * Clients register by sending MSG_CLIENT_UPDATED with their messenger to the binder from
     * onBind; each gets the current state at once and every later change. A start command sets
     * connecting, then failed, and stops, unlike the Play downloader library, where a licensed app
     * goes on to fetch and report progress.
     */
    private static final String TAG = "DownloaderService";

    private final List<Messenger> clients = new ArrayList<>();
    private int state = IDownloaderClient.STATE_IDLE;

    private final Messenger serviceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DownloaderServiceMarshaller.MSG_CLIENT_UPDATED) {
                Messenger client = msg.getData().getParcelable(DownloaderServiceMarshaller.PARAM_MESSENGER);
                if (client != null && !clients.contains(client)) {
                    clients.add(client);
                }
                sendState(client);
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setState(IDownloaderClient.STATE_CONNECTING);
        if (!checkLicence()) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** Stand-in for the licence server: it always refuses. */
    private boolean checkLicence() {
        Log.w(TAG, "licence check refused for key " + getPublicKey().length() + " chars");
        return false;
    }

    private void setState(int newState) {
        state = newState;
        for (Messenger client : clients) {
            sendState(client);
        }
    }

    private void sendState(Messenger client) {
        if (client == null) {
            return;
        }
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            Log.e(TAG, "sendState", e);
        }
    }
}
