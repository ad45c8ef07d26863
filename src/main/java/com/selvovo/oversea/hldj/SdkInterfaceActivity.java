/*
 * Bridges the game engine activity to Android services: APK expansion (OBB) download and unzip,
 * queued runtime permission requests, clipboard and GPU info. Download state and progress reach
 * the activity through the downloader library's client callbacks, which store them in fields that
 * the engine later polls through small getters. onCreate must run first, because it sets mContext
 * and initialises ObbManager before any OBB or permission method uses them. A download client stub
 * exists only after downloadObbAsync starts a download; the lifecycle methods then reconnect or
 * disconnect it. Permission requests are queued so that only one system dialog is pending at a
 * time.
 */
package com.selvovo.oversea.hldj;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.ttgame.rocketapi.IRocketApi;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.obb.util.IUnzipCallBack;
import com.obb.util.ObbManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkInterfaceActivity extends UnityPlayerActivity implements AllImp {
    /**
     * Public flags written as one group at the end of onDownloadStateChanged so the engine can
     * poll them; overallProgress and overallTotal hold raw byte counts from onDownloadProgress.
     */
    public boolean showDashboard = true;
    public boolean showCellMessage = false;
    public long overallProgress = 0;
    public long overallTotal = 0;
    public boolean paused;
    public boolean indeterminate;

    private static final String LOG_TAG = "LVLDownloader";

    /**
     * Last state code reported by the downloader; it stays 0 until the first
     * onDownloadStateChanged.
     */
    private int mState;

    private IDownloaderService remoteService;
    private IStub downloaderClientStub;
    private Context mContext;

    @Override
    public void onServiceConnected(Messenger m) {
        // Runs after downloaderClientStub.connect binds to the service. Registering the stub's
        // messenger lets the service send state and progress callbacks back here, so
        // downloadObbAsync must have created the stub first.
        remoteService = DownloaderServiceMarshaller.CreateProxy(m);
        remoteService.onClientUpdated(downloaderClientStub.getMessenger());
    }

    /**
     * Logs only when the state actually changes, so repeated reports of the same state add no log
     * lines.
     */
    private void setState(int newState) {
        if (mState != newState) {
            mState = newState;
            Log.i(LOG_TAG, "new state is : " + Integer.toString(mState));
        }
    }

    @Override
    public void onDownloadStateChanged(final int newState) {
        Log.i(LOG_TAG, "Custom onDownloadStateChanged : " + newState);
        setState(newState);
        // Flags not touched by a state keep their previous values.
        boolean showDashboard = this.showDashboard;
        boolean showCellMessage = this.showCellMessage;
        boolean paused;
        boolean indeterminate;
        switch (newState) {
            case IDownloaderClient.STATE_IDLE:
                // STATE_IDLE means the service is listening, so it's
                // safe to start making remote service calls.
                paused = false;
                indeterminate = true;
                break;
            case IDownloaderClient.STATE_DOWNLOADING:
                paused = false;
                showDashboard = true;
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_FETCHING_URL:
            case IDownloaderClient.STATE_CONNECTING:
                paused = false;
                showDashboard = true;
                indeterminate = true;
                break;

            case IDownloaderClient.STATE_FAILED:
            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                paused = true;
                showDashboard = false;
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                showDashboard = false;
                paused = true;
                indeterminate = false;
                showCellMessage = true;
                break;

            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                paused = true;
                indeterminate = false;
                break;

            case IDownloaderClient.STATE_PAUSED_ROAMING:
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                paused = true;
                indeterminate = false;
                break;
            case IDownloaderClient.STATE_COMPLETED:
                showDashboard = false;
                paused = false;
                indeterminate = false;
                break;

            default:
                paused = true;
                indeterminate = true;
                showDashboard = true;
        }

        // All four fields are written together only after the switch, so a poller never sees a mix
        // of old and new flags from the same branch decision.
        this.showDashboard = showDashboard;
        this.showCellMessage = showCellMessage;
        this.indeterminate = indeterminate;
        this.paused = paused;
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        overallProgress = progress.mOverallProgress;
        overallTotal = progress.mOverallTotal;
    }

    public int obbDownloadState() {
        return mState;
    }

    public float obbDownloadProgress() {
        // Guards the division. With a total of 0 it returns 0 rather than the NaN or Infinity that
        // float division would give. For example, 250 of 1000 bytes returns 0.25.
        if (overallTotal == 0) {
            return 0;
        }
        return (float) overallProgress / overallTotal;
    }

    public boolean obbFilesDelivered() {
        String obb_path = ObbManager.getObbFilePath(mContext);
        Log.d("OBB", "obbFilesDelivered obb file path is " + obb_path);
        // Reports delivery only when a regular file is at the path ObbManager computes; a
        // directory or a missing file yields false.
        File file = new File(obb_path);
        return file.isFile() && file.exists();
    }

    public String getObbFilePath() {
        String obbFilePath = ObbManager.getObbFilePath(mContext);
        Log.d("OBB", "getObbFilePath obb file path is " + obbFilePath);
        // Callers get an empty string instead of null when ObbManager has no path.
        if (obbFilePath != null) {
            return obbFilePath;
        }
        return "";
    }

    /**
     * 开启下载obb
     */
    public void downloadObbAsync() {
        try {
            // The notification intent copies the launch intent's action and categories, so tapping
            // the download notification reopens this activity the way it was launched. CLEAR_TOP
            // brings back the existing instance instead of stacking a new one.
            Intent launchIntent = getIntent();
            Intent intentToLaunchThisActivityFromNotification = new Intent(
                    this, getClass());
            intentToLaunchThisActivityFromNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }

            // Build PendingIntent used to open this activity from
            // Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 0, intentToLaunchThisActivityFromNotification,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Request to start the download
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,
                    pendingIntent, ObbDownloaderService.class);

            // When the expansion files are already present, nothing else happens and
            // downloaderClientStub stays null, so onStart, onResume and onStop skip the client
            // connection.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                // The DownloaderService has started downloading the files
                Log.i(LOG_TAG, "need initializeDownloadUI");
                downloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
                        ObbDownloaderService.class);
                downloaderClientStub.connect(this);
                Log.i(LOG_TAG, "Inflate layout that shows download progress!");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when the library cannot look up this app's own package info; the download is
            // then not started and the stub stays unset.
            Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
            e.printStackTrace();
        }
    }

    /**
     * 保存申请权限的请求。
     */
    private LinkedHashMap<Integer, String[]> permissionRequestTasks = new LinkedHashMap<Integer, String[]>();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        SDKUtil.LogInfo("Unity", "onRequestPermissionsResult Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT
                + " ," + "Build.VERSION_CODES.M = " + Build.VERSION_CODES.M
                + " , " + "requestCode " + requestCode);
        // The engine receives "1;id" when the first permission was denied, and "0;id" when it was
        // granted or when the results array is empty.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            SDKUtil.SendToUnity("OnRequestPermissionsResult", "1;" + requestCode);
        } else {
            SDKUtil.SendToUnity("OnRequestPermissionsResult", "0;" + requestCode);
        }

        // Remove this request from list.
        permissionRequestTasks.remove(requestCode);
        // Make sure all request callback is returned then on to the next request.
        if (permissionRequestTasks.size() != 0) {
            SDKUtil.LogInfo("Unity", "requestPermission - some request is wait, just run it.");
            Iterator<Map.Entry<Integer, String[]>> it = permissionRequestTasks.entrySet().iterator();
            Map.Entry<Integer, String[]> entry = it.next();
            ActivityCompat.requestPermissions(this, entry.getValue(), entry.getKey());
        }
    }

    public void requestPermission(String permission, int callbackID) {
        SDKUtil.LogInfo("Unity", "requestPermission : " + permission + " - " + callbackID);
        String[] reqPermissions = new String[]{permission};
        // A repeated callbackID replaces that entry's permissions but keeps its place in the
        // queue. If it is the only entry, the size is 1 and the dialog is requested again.
        permissionRequestTasks.put(callbackID, reqPermissions);
        // If this is the first request.
        if (permissionRequestTasks.size() == 1) {
            ActivityCompat.requestPermissions(this, reqPermissions, callbackID);
        } else {
            SDKUtil.LogInfo("Unity", "requestPermission - some request is running, just wait.");
        }
    }

    public boolean checkPermission(String permission) {
        SDKUtil.LogInfo("Unity", "checkPermission : " + permission);
        // Uses the application context stored in onCreate, so this must not be called before
        // onCreate.
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public float GetObbSize(String obb_path) {
        return ObbManager.GetObbSize(obb_path);
    }

    private float m_unzipObbProgress = 0.0F;

    /**
     * Resets progress, hands the unzip to ObbManager and returns 0 whatever the outcome. The
     * engine follows progress by polling UnzipObbProggress, which the callbacks below update.
     */
    public int UnzipObbToPersistentDataPath(String obb_path, String output_path) {
        m_unzipObbProgress = 0.0F;
        ObbManager.UnzipObb(obb_path, output_path, new IUnzipCallBack() {
            @Override
            public void onUnzipProgress(float progress) {
                Log.d("OBB", "UnzipObbToPersistentDataPath progress = " + progress);
                m_unzipObbProgress = progress;
            }

            @Override
            public void onUnzipComplete() {
                Log.d("OBB", "UnzipObbToPersistentDataPath complete");
                // Completion forces progress to exactly 1.0. It then deletes the OBB at the path
                // ObbManager reports, not the obb_path argument, which is shadowed here.
                m_unzipObbProgress = 1.0F;
                String obb_path = ObbManager.getObbFilePath(mContext);
                Log.d("OBB", "UnzipObbToPersistentDataPath onUnzipComplete obb file path is " + obb_path);
                try {
                    File file = new File(obb_path);
                    if (file.isFile() && file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return 0;
    }

    public float UnzipObbProggress() {
        return m_unzipObbProgress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android P and later the window is allowed to extend into the display cutout on the
        // short edges. Devices that reject this only get an error log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Window w = getWindow();
                WindowManager.LayoutParams l = w.getAttributes();
                l.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                w.setAttributes(l);
            } catch (Exception e) {
                Log.e("activity", "not support layoutInDisplayCutoutMode!");
            }

        }
        SDKUtil.LogInfo("Unity", "SdkInterfaceActivity OnCreate start");
        // mContext and ObbManager.Init come before the SDK init calls and before any OBB,
        // permission or download method can use them.
        mContext = getApplicationContext();
        ObbManager.Init(mContext);
        SDKUtil.LogInfo("Unity", "SdkInterfaceActivity OnCreate obb mgr init.");

        TGameActivity.getInstance().init(this);
        // The home activity's part of the SDK's start: the saved location, a launch link, the cloud data.
        Rocket.getInstance().getComponent(IRocketApi.class).initOnHomeActivity(this);
        SDKUtil.LogInfo("Unity", "SdkInterfaceActivity OnCreate end");
    }

    @Override
    protected void onStart() {
        // Re-binds the download client only while a download started by downloadObbAsync is
        // tracked, so state callbacks resume after the activity becomes visible again.
        if (null != downloaderClientStub) {
            downloaderClientStub.connect(this);
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Also reconnects here, because the activity can resume without passing through onStart,
        // as when an overlay is dismissed.
        TGameActivity.getInstance().onResume();

        if (null != downloaderClientStub) {
            downloaderClientStub.connect(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        TGameActivity.getInstance().onStop();

        // Unbinds before the activity stops, matching the connect in onStart and onResume.
        if (null != downloaderClientStub) {
            downloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down after the framework's destroy steps.
        super.onDestroy();

        TGameActivity.getInstance().destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent goes only to the SDK. Because setIntent is not called, later getIntent
        // calls such as the one in downloadObbAsync still return the launch intent.
        Rocket.getInstance().onNewIntent(this, intent);
    }

    public void CopyClipboard(String data) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the text as plain text under the fixed clip label "Label".
        ClipData clip = ClipData.newPlainText("Label", data);
        clipboard.setPrimaryClip(clip);
    }

    public List<String> getGpuFreqVolt() {
        List<String> result = new ArrayList<>();
        BufferedReader reader = null;
        try {
            // Each line of this kernel dump becomes one list entry. When the file is missing or
            // unreadable, the IOException is caught and the lines read so far are returned, often
            // an empty list.
            reader = new BufferedReader(new FileReader(new File("/proc/gpufreq/gpufreq_opp_dump")));
            String line;
            while ((line = reader.readLine()) != null) {
                result.add(line);
                SDKUtil.LogInfo("Unity", "getGpuFreqVolt Add");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            SDKUtil.LogInfo("Unity", "getGpuFreqVolt Exception");
        }
        SDKUtil.LogInfo("Unity", "getGpuFreqVolt result size : " + result.size());
        return result;
    }

    public int getGpuCoreCount() {
        // Counts the lines of the GPU frequency dump, so a device without the file reports 0.
        List<String> result = getGpuFreqVolt();
        SDKUtil.LogInfo("Unity", "getGpuCoreCount result size : " + result.size());
        return result.size();
    }

    /**
     * 文件校验所需信息
     */
    private static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    /**
     * 文件校验所需信息
     */
    private static final XAPKFile[] xAPKS = {
            new XAPKFile(
                    true, // true signifies a main file
                    3, // the version of the APK that the file was uploaded
                    // against
                    687801613L // the length of the file in bytes
            ),
            new XAPKFile(
                    false, // false signifies a patch file
                    4, // the version of the APK that the patch file was uploaded
                    // against
                    512860L // the length of the patch file in bytes
            )
    };

    @Override
    public void funC() {

    }
}
