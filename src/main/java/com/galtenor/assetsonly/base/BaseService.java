/*
 * onStartCommand unwraps the Intent carried in the "intent" extra and copies it. It then points
 * the copy at the engine's BGService, tags it with the caller's "from" value and the host flag,
 * and starts it. START_NOT_STICKY means the system does not recreate the service just to redeliver
 * nothing.
 */
package com.galtenor.assetsonly.base;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.galtenor.assetsonly.common.Logger;

/** Hands the system broadcasts that BGReceiver forwards (extra "intent") on to the update engine's service. */
public class BaseService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null start intent or a missing extra means nothing is started.
        Intent received = intent == null ? null : (Intent) intent.getParcelableExtra("intent");
        if (received != null) {
            // The copy keeps the received action, data and extras, so the engine sees the original
            // broadcast's contents.
            Intent engine = new Intent(received);
            engine.setComponent(new ComponentName(this, "com.galtenor.assetsonly.main.BGService"));
            engine.putExtra("from", intent.getIntExtra("from", 0));
            engine.putExtra("extra.lbsdk.hostintent", true);
            try {
                BaseUtil.startService(engine, this);
            } catch (Exception e) {
                Logger.log("BaseService", "startService e=" + e);
            }
        }
        return START_NOT_STICKY;
    }
}
