// Stand-in for the resource-update engine's service (the engine is not in the tree; the library
// starts it by name). It takes the library's requests: a version check (queryUpdate), the download
// controls (com.galtenor.open.action.bwbxdla) and the system broadcasts that BaseService forwards.
package com.galtenor.assetsonly.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galtenor.assetsonly.main.bwbx.BwbxUtil;

public class BGService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        BwbxUtil.attach(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        if (intent.getBooleanExtra("queryUpdate", false)) {
            BwbxUtil.queryUpdate(intent.getStringExtra("customChannel"));
        } else if ("com.galtenor.open.action.bwbxdla".equals(intent.getAction())) {
            if (intent.getBooleanExtra("cancel", false)) {
                BwbxUtil.downloadAllControl(this, true);
            }
            if (intent.getBooleanExtra("downloadingCheck", false)) {
                BwbxUtil.downloadAllControl(this, false);
            }
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            BwbxUtil.networkChanged();
        }
        return START_NOT_STICKY;
    }
}
