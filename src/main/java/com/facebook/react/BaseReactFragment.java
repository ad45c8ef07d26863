/*
 * Fragment version of the React container. The host passes the component name, module and params
 * through the setters, or they are restored from saved state in onCreate and onViewStateRestored.
 * onCreateView inflates the shared layout and finds the root view. onViewCreated either reports an
 * unsupported bundle through BrnHost, or starts the bundle with a ReactLayoutLoader and keeps its
 * ReactInstanceManager. Pause, resume, activity results and destroy are forwarded to that manager,
 * and permission results wait for the next onResume.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ttgame.module.rn.impl.R;
import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;

import app.optional.rn.NetworkUnavailableEvent;
import app.optional.rn.RnBundleUtils;
import app.optional.rn.ReactLayoutLoader;
import app.optional.rn.BrnLogger;
import app.optional.rn.BrnHost;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;

public abstract class BaseReactFragment extends Fragment implements DefaultHardwareBackBtnHandler {

    private final static String TAG = "BaseReactFragment";

    /**
     * Passed to startBundle through getMainComponentName; set by setComponentName or by a restore.
     */
    protected String mComponentName = "";

    protected Bundle mComponentParams = null;
    protected String mComponentModule = "";

    @Nullable
    protected String getMainComponentName() {
        return mComponentName;
    }

    protected ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    private Callback mPermissionsCallback;

    private PermissionListener mPermissionListener;

    private AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);

    protected View mRootLayout = null;
    private ReactLayoutLoader mBRNLayoutInit;

    /**
     * These must be called before onViewCreated, which passes the values to startBundle; later
     * calls do not change a bundle that is already running.
     */
    public void setComponentName(String mComponentName) {
        this.mComponentName = mComponentName;
    }

    public void setComponentParams(Bundle mComponentParams) {
        this.mComponentParams = mComponentParams;
    }

    public void setComponentModule(String moduleName) {
        this.mComponentModule = moduleName;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        mRootLayout = inflater.inflate(R.layout.activity_base_rn, null);
        mReactRootView = (ReactRootView) mRootLayout.findViewById(R.id.rrv_root);
        return mRootLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the Bundle is null and the setter values are kept; after re-creation
        // the saved keys replace them.
        restoreParamsFromBundle(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A detached fragment skips setup, which leaves the instance manager null for every later
        // callback.
        if (getActivity() == null) {
            return;
        }

        Activity root = getActivity();

        // When bundles are unsupported, a NetworkUnavailableEvent is reported with the params.
        // Only a BaseReactActivity host is finished; other hosts stay open with no bundle started.
        if (!RnBundleUtils.isBundleSupported()) {
            BrnHost.getInstance().reportExceptionWithBundle(new NetworkUnavailableEvent(), mComponentParams);
            if (root instanceof BaseReactActivity) {
                root.finish();
            }
            return;
        }

        mBRNLayoutInit = new ReactLayoutLoader();
        mBRNLayoutInit.setRootView(mReactRootView);
        mBRNLayoutInit.startBundle(getMainComponentName(), getActivity(), mComponentParams, mComponentModule);
        mReactInstanceManager = mBRNLayoutInit.getInstanceManager();
    }

    /**
     * Posts to the root view's queue and shows the clear-page error only while mAtomicBoolean is
     * false; the root view is handed over through a weak reference.
     */
    private void addErrorView() {
        if (mReactRootView != null) {
            mReactRootView.post(new Runnable() {
                @Override
                public void run() {
                    if (!mAtomicBoolean.get()) {
                        ScriptLoadUtil.showLoadErrorClearPage(new WeakReference<ReactRootView>(mReactRootView));
                    }
                }
            });
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Reads the same keys again after view restoration; a null Bundle leaves the fields as
        // they are.
        restoreParamsFromBundle(savedInstanceState);
    }

    private void restoreParamsFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        this.mComponentName = savedInstanceState.getString("rctModuleName");
        this.mComponentParams = savedInstanceState.getBundle("rctModuleParams");
        this.mComponentModule = savedInstanceState.getString("rctModule");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the three launch values are saved, not the React instance, so after re-creation
        // onViewCreated starts the bundle again.
        super.onSaveInstanceState(savedInstanceState);

        BrnLogger.logWarn(TAG, "onSaveInstanceState");

        savedInstanceState.putString("rctModuleName", this.mComponentName);
        savedInstanceState.putBundle("rctModuleParams", this.mComponentParams);
        savedInstanceState.putString("rctModule", this.mComponentModule);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mReactInstanceManager != null) {
            // Uses the one-argument onHostResume, so the fragment registers no back-button
            // handler.
            mReactInstanceManager.onHostResume(getActivity());
        }

        // Runs a stored permission result once after resuming, then clears it.
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The React app is unmounted from its view before the manager is destroyed, and the view
        // reference is dropped.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(getActivity());
            mReactInstanceManager.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
        BrnHost.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Below Android M the listener is stored but nothing is requested.
     */
    public void requestPermissions(String[] strings, int i, PermissionListener permissionListener) {
        mPermissionListener = permissionListener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(strings, i);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Deferred to onResume; the listener is dropped only when it returns true.
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }

    /**
     * Empty, so a default back request from React does nothing for this fragment.
     */
    @Override
    public void invokeDefaultOnBackPressed() {

    }
}
