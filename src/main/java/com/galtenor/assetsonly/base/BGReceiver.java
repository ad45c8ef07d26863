/*
 * Forwards incoming broadcasts to BaseService, wrapping the original Intent in an "intent" extra
 * with from=2. Broadcasts are dropped in LB SDK mode, when they have no action, or when USE_LEBIAN
 * is off. Connectivity broadcasts are held back and forwarded by a delayed task.
 */
package com.galtenor.assetsonly.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galtenor.assetsonly.common.Logger;
import com.galtenor.assetsonly.common.SdkMode;

public class BGReceiver extends BroadcastReceiver {
    /**
     * The no-argument Handler binds to the looper of the thread that creates this receiver.
     */
    private Handler handler = new Handler();
    private Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            forwardToService(savedContext, pendingIntent);
        }
    };
    /**
     * Latest connectivity broadcast and its context, which delayedTask reads when it runs.
     */
    private Intent pendingIntent;
    private Context savedContext;

    private void forwardToService(Context context, Intent intent) {
        try {
            Logger.log("BGReceiver", "BGReceiver " + intent.getAction());
            Intent service = new Intent(context, BaseService.class);
            service.putExtra("from", 2);
            service.putExtra("intent", intent);
            BaseUtil.startService(service, context);
        } catch (Exception e) {
            Logger.log("BGReceiver", "startService e="+e);
        }
    }

    public void onReceive(Context context, Intent intent) {
        boolean lbsdkMode = SdkMode.isLbSdkMode();
        if (lbsdkMode) {
            return;
        }

        if (null == intent || null == intent.getAction()){
            return;
        }
        if (!SwitchConfig.getBoolean(context, "USE_LEBIAN", true)) {
            return;
        }
        // connectivity changes are debounced before forwarding
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // Each connectivity change replaces the saved intent and restarts a 3-second timer.
            // Changes at 0 s, 1 s and 2 s yield a single forward at 5 s, carrying the last intent.
            pendingIntent = intent;
            savedContext = context;
            handler.removeCallbacks(delayedTask);    
            handler.postDelayed(delayedTask, 3000);
        } else {
            forwardToService(context, intent);
        }
    }
}
