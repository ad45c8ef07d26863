/*
 * Hosts one React root view in a full-screen activity. onCreate reads the component name, module,
 * parameters, degrade flag and fallback URL, either from the launching Intent or from saved state.
 * It then hands them to a ReactLayoutLoader, which starts the bundle and supplies the
 * ReactInstanceManager. Lifecycle, activity-result, back, new-intent and key callbacks go to that
 * manager when it exists, and the developer key shortcuts also need BrnHost to report its delegate
 * ready. When the parameters ask for auto-rotation, an OrientationSensorListener built around the
 * inner ChangeOrientationHandler is registered on the accelerometer, and the handler turns angle
 * messages into requested orientations. Permission results are held in a callback that runs on the
 * next onResume.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.ttgame.module.rn.impl.R;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import app.optional.rn.EventLogger;
import app.optional.rn.RnBundleUtils;
import app.optional.rn.ReactLayoutLoader;
import app.optional.rn.BrnHost;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

/**
 * 实现了基础的RN Android activity
 * 开发者可以继承，重写对应方法来集成内部已经封装实现了的逻辑
 */
public abstract class BaseReactActivity extends Activity
        implements
        DefaultHardwareBackBtnHandler,
        PermissionAwareActivity {
    private static final String TAG = "BaseReactActivity";

    /**
     * Component to render, passed to startBundle through getMainComponentName; filled from the
     * "rctModuleName" extra or saved key, so it is null when that key is absent.
     */
    protected String mComponentName = "";

    /**
     * Stays null when no "rctModuleParams" extra was given; onCreate then skips the close-button
     * and rotation setup, and the rotation handler ignores every message.
     */
    protected Bundle mComponentParams = null;
    /**
     * Module identifier from the "rctModule" extra; onCreate passes it as the first argument of
     * startBundle.
     */
    protected String mComponentModule = "";

    protected abstract String getScriptPath();

    public abstract void hideBottomUIMenu();

    /**
     * Can return null when the name came from a missing extra; it is not final, so a subclass can
     * supply the name itself.
     */
    @Nullable
    protected String getMainComponentName() {
        return mComponentName;
    }

    String getComponentModule() {
        return mComponentModule;
    }

    private static final String AUTO_ROTATE = "autoRotate";
    /**
     * Values of the "autoRotate" parameter: "1" allows both portrait directions, "2" both
     * landscape directions, "3" all four. Any other value except "0" still registers the sensor
     * but matches no branch in the handler.
     */
    private static final String AUTO_ROTATE_PORTRAIT = "1";
    private static final String AUTO_ROTATE_LANDSCAPE = "2";
    private static final String AUTO_ROTATE_FULL = "3";

    /**
     * @param requestedOrientation 方向标识符
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 初始化 BRN 容器
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // A fresh launch reads the Intent extras. A re-creation reads the same keys from the
        // Bundle written by onSaveInstanceState, where the params are already a Bundle rather than
        // the raw string.
        if (savedInstanceState == null) {
            getIntentData();
        } else {
            restoreParamsFromBundle(savedInstanceState);
        }
        // With degrade "1" the activity is marked to stop early and is finished. The fallback is
        // installed through BrnHost only when a fallback URL is present. finish() does not leave
        // onCreate, so the layout and close button below are still set up before the
        // mIsNeedReturnOnCreate check returns.
        if ("1".equals(degrade)) {
            mIsNeedReturnOnCreate = true;
            if (!TextUtils.isEmpty(mFallBackUrl)) {
                EventLogger.reportLoadError(-2, "degrade h5");
                BrnHost.getInstance().installBundle(this, mFallBackUrl, "", false);
            }
            finish();
        }


        // The layout must be in place before the findViewById calls below; it supplies both the
        // root view and the close button.
        setContentView(R.layout.activity_base_rn);
        setFullScreen(this);

        mReactRootView = (ReactRootView) this.findViewById(R.id.rrv_root);

        // The close button is made visible below only when ShowClose parses as true; tapping it
        // finishes the activity.
        findViewById(R.id.rn_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Degraded launches stop here, so no sensor is registered, no bundle is started and
        // mReactInstanceManager stays null.
        if (mIsNeedReturnOnCreate) {
            return;
        }

        if (mComponentParams != null) {
            // RnBundleUtils.parseBundle keeps every value as a string ("true")
            if (Boolean.parseBoolean(mComponentParams.getString("ShowClose"))) {
                findViewById(R.id.rn_close_iv).setVisibility(View.VISIBLE);
            }
            // Reading with a default of "0" means a missing key disables rotation. For example,
            // autoRotate "3" registers an accelerometer listener at SENSOR_DELAY_UI that feeds
            // ChangeOrientationHandler.
            String autoRotation = mComponentParams.getString("autoRotate", "0");
            if (!"0".equals(autoRotation)) {
                mChangeOrientationHandler = new ChangeOrientationHandler(this);
                SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                // Devices without a sensor service or an accelerometer leave
                // mOrientationSensorListener null, and onDestroy uses that to skip unregistering.
                if (sm != null) {
                    Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    if (sensor != null) {
                        mOrientationSensorListener = new OrientationSensorListener(mChangeOrientationHandler);
                        sm.registerListener(mOrientationSensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
                    }
                }
            }
        }

        // Load the module into the root view
        mBRNLayoutInit = new ReactLayoutLoader();
        // The fallback URL and root view are given to the loader before startBundle. The instance
        // manager is read only afterwards, and every forwarding method checks it for null.
        mBRNLayoutInit.setFallbackUrl(mFallBackUrl);
        mBRNLayoutInit.setRootView(mReactRootView);
        mBRNLayoutInit.startBundle(getComponentModule(), this, mComponentParams, getMainComponentName());
        mReactInstanceManager = mBRNLayoutInit.getInstanceManager();
    }

    /**
     * On Lollipop and later, the content is drawn behind transparent status and navigation bars
     * with stable insets. On KitKat, translucent bars are used instead, and below KitKat nothing
     * changes. It is static and takes any activity, so it can be used outside this class.
     */
    public static void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flags are cleared first because they take precedence over the
            // transparent bar colors set below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * An absent or empty "degrade" extra becomes "2", so only an explicit "1" triggers the
     * fallback in onCreate. The other fields become null when their extras are missing, and
     * mComponentParams keeps its null default without "rctModuleParams".
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        this.mComponentName = intent.getStringExtra("rctModuleName");
        this.mComponentModule = intent.getStringExtra("rctModule");
        this.degrade = TextUtils.isEmpty(intent.getStringExtra("degrade")) ? "2" : intent.getStringExtra("degrade"); // 模块异常是否降级到H5，1需要降级
        this.mFallBackUrl = intent.getStringExtra("fallbackurl"); // 需要降级的H5地址
        String moduleParam = intent.getStringExtra("rctModuleParams");
        if (moduleParam != null) {
            this.mComponentParams = RnBundleUtils.parseBundle(moduleParam);
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Passing this activity as the back-button handler lets React call
        // invokeDefaultOnBackPressed when JS does not handle a back press.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }

        // A permission result stored by onRequestPermissionsResult runs here once the activity is
        // resumed, then is cleared so it cannot run twice.
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The accelerometer is looked up again to unregister the listener added in onCreate; the
        // null check on the listener covers launches that never registered it.
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sm != null && mOrientationSensorListener != null) {
            Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sm.unregisterListener(mOrientationSensorListener, sensor);
            }
        }

        // Dropping queued messages and the activity reference stops the handler from holding or
        // rotating this activity after destruction.
        if (mChangeOrientationHandler != null) {
            // 1008: orientation sensor message
            mChangeOrientationHandler.removeMessages(1008);
            mChangeOrientationHandler.setActivity(null);
        }

        if (mBRNLayoutInit != null) {
            mBRNLayoutInit.destroy(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
        // BrnHost receives every result, whether or not a React instance exists.
        BrnHost.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking the fast-forward key-down is what lets a long press reach onKeyLongPress, which
        // opens the dev options dialog.
        if (mReactInstanceManager != null && BrnHost.getInstance().isDelegateReady() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens dev options, and a double tap of R, as detected by
        // DoubleTapReloadRecognizer, reloads the JS. Both apply only while BrnHost reports its
        // delegate ready.
        if (mReactInstanceManager != null && BrnHost.getInstance().isDelegateReady()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                mReactInstanceManager.showDevOptionsDialog();
                return true;
            }
            if (Assertions.assertNotNull(mDoubleTapReloadRecognizer)
                    .didDoubleTapR(keyCode, this.getCurrentFocus())) {
                mReactInstanceManager.getDevSupportManager().handleReloadJS();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (mReactInstanceManager != null && BrnHost.getInstance().isDelegateReady() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // React sees the back press first. If JS does not consume it, React calls
        // invokeDefaultOnBackPressed, which runs the default Activity behaviour and finishes the
        // activity.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls super directly; calling onBackPressed here would hand the event back to React and
        // loop.
        super.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // While React is active, the intent goes only to it, and super is called only when there
        // is no instance manager.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onNewIntent(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    protected ReactRootView mReactRootView;
    /**
     * Taken from the loader at the end of onCreate; null for degraded launches.
     */
    private ReactInstanceManager mReactInstanceManager;
    private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();

    /**
     * Set by onRequestPermissionsResult and consumed by onResume.
     */
    private com.facebook.react.bridge.Callback mPermissionsCallback;

    /**
     * Listener from the latest requestPermissions call; it is cleared once it returns true.
     */
    private PermissionListener mPermissionListener;

    private AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);

    /**
     * Defaults to "2", which keeps the React path.
     */
    protected String degrade = "2";
    protected String mFallBackUrl = "";
    private ChangeOrientationHandler mChangeOrientationHandler;
    private OrientationSensorListener mOrientationSensorListener;
    private ReactLayoutLoader mBRNLayoutInit;
    private boolean mIsNeedReturnOnCreate = false;

    /**
     * Reads the keys written by onSaveInstanceState. It runs from both onCreate and
     * onRestoreInstanceState, so on re-creation the fields are assigned twice from the same
     * Bundle.
     */
    private void restoreParamsFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        this.mComponentName = savedInstanceState.getString("rctModuleName");
        this.mComponentModule = savedInstanceState.getString("rctModule");
        this.degrade = TextUtils.isEmpty(savedInstanceState.getString("degrade")) ? "2" : savedInstanceState.getString("degrade"); // 模块异常是否降级到H5，1需要降级
        this.mFallBackUrl = savedInstanceState.getString("fallbackurl"); // 需要降级的H5地址
        this.mComponentParams = savedInstanceState.getBundle("rctModuleParams");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        restoreParamsFromBundle(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The params are saved as a Bundle, so the restore path reads them with getBundle instead
        // of parsing the string again.
        savedInstanceState.putString("rctModuleName", this.mComponentName);
        savedInstanceState.putString("rctModule", this.mComponentModule);
        savedInstanceState.putBundle("rctModuleParams", this.mComponentParams);
        savedInstanceState.putString("degrade", this.degrade);
        savedInstanceState.putString("fallbackurl", this.mFallBackUrl);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void requestPermissions(String[] strings, int i, PermissionListener permissionListener) {
        mPermissionListener = permissionListener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(strings, i);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The result is not delivered now but wrapped for onResume to run. The listener is cleared
        // only when it returns true, so one returning false stays registered for later results.
        mPermissionsCallback = new com.facebook.react.bridge.Callback() {
            @Override
            public void invoke(Object... args) {
                if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }

    /**
     * A non-static inner handler: it reads the outer mComponentParams on each message and keeps
     * its own activity reference, which onDestroy clears. It is created in onCreate, so it runs on
     * the main thread's looper.
     */
    class ChangeOrientationHandler extends Handler {
        private Activity activity;

        public ChangeOrientationHandler(Activity activity) {
            this.activity = activity;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // On API level 26 every message is ignored, so the orientation never follows the
            // sensor there.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                return;
            }
            // 1008: orientation sensor message, arg1 holds the angle
            if (msg.what == 1008) {
                if (mComponentParams == null) {
                    return;
                }
                String autoRotation = mComponentParams.getString("autoRotate", "0");
                if ("0".equals(autoRotation)) {
                    return;
                }
                // The bounds are strict, so angles of exactly 0, 45, 135, 225 or 315, and values
                // outside 0 to 360, change nothing. For example, 90 with autoRotate "2" requests
                // reverse landscape, and 300 requests landscape.
                int orientation = msg.arg1;
                if (orientation > 45 && orientation < 135) {
                    if (AUTO_ROTATE_LANDSCAPE.equals(autoRotation)
                            || AUTO_ROTATE_FULL.equals(autoRotation)) {
                        // The orientation is set only when it differs from the current request, so
                        // repeated messages from the same sector cause no further calls.
                        if (activity != null && activity.isFinishing() == false && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); // 反向横屏
                        }
                    }
                } else if (orientation > 135 && orientation < 225) {
                    if (AUTO_ROTATE_PORTRAIT.equals(autoRotation)
                            || AUTO_ROTATE_FULL.equals(autoRotation)) {
                        if (activity != null && activity.isFinishing() == false && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT); // 反向竖屏
                        }
                    }
                } else if (orientation > 225 && orientation < 315) {
                    if (AUTO_ROTATE_LANDSCAPE.equals(autoRotation) ||
                            (AUTO_ROTATE_FULL.equals(autoRotation) && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                        if (activity != null && activity.isFinishing() == false) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 正向横屏
                        }
                    }
                } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    if (AUTO_ROTATE_PORTRAIT.equals(autoRotation) ||
                            AUTO_ROTATE_FULL.equals(autoRotation)) {
                        if (activity != null && activity.isFinishing() == false && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 正向竖屏
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Returns the UTF-8 form-encoded string; null or empty input, and any encoding exception,
     * return the input unchanged.
     */
    private String urlEncode(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return URLEncoder.encode(url, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return url;
            }
        }
        return url;
    }

}
