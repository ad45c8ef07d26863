/*
 * A service that relays a wrapped Intent. The start Intent's "method" extra chooses startActivity
 * (1), startService (2) or sendBroadcast (3) for the Intent held in its "param" extra.
 */
package com.galtenor.assetsonly.base;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.galtenor.assetsonly.common.Logger;

public class AssistService extends Service {
    /**
     * An empty Binder subclass; binding only returns it and offers no methods.
     */
    private ServiceBinder binder = new ServiceBinder();
    private static final String TAG = AssistService.class.getSimpleName();

    public class ServiceBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(TAG, "onBind");
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand");
        // Unknown or missing method values send nothing, and any exception, including one from a
        // null start Intent, is swallowed.
        try {
            int method = intent.getIntExtra("method", 0);
            if (method == 1) {
                startActivity((Intent) intent.getParcelableExtra("param"));
            } else if (method == 2) {
                startService((Intent) intent.getParcelableExtra("param"));
            } else if (method == 3) {
                sendBroadcast((Intent) intent.getParcelableExtra("param"));
            }
            Logger.log(TAG, "method=" + method);
        } catch (Exception e) {

        }
        // NOT_STICKY keeps the system from restarting the service with a null Intent after it is
        // killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy");
    }
}
