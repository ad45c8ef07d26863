package com.bytedance.ttgame.framework.module.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

/**
 * Asks for permissions from an activity and hands the answer, which the activity passes back
 * through dispatchPermissionResult, to the listener of that request.
 */
public class PermissionMediator {
    /**
     * Pending listeners by request code; static, so they outlive the activity that asked.
     */
    private static final SparseArray<OnPermissionRequestListener> LISTENERS = new SparseArray<>();
    /**
     * Rises by one per request, so every pending listener has its own code.
     */
    private static int nextRequestCode = 0x5100;

    /** The answer of a request: one permission, or all of them with their results. */
    public interface OnPermissionRequestListener {
        void onPermissionRequest(boolean isGranted, String permission);

        void onPermissionRequest(boolean isGranted, String[] permissions, int[] grantResults);
    }

    /** A listener that overrides only the answers it needs. */
    public abstract static class a implements OnPermissionRequestListener {
        @Override
        public void onPermissionRequest(boolean isGranted, String permission) {
        }

        @Override
        public void onPermissionRequest(boolean isGranted, String[] permissions, int[] grantResults) {
        }
    }

    /** Answers at once when all are granted, else asks the user. */
    public static synchronized void checkPermission(Activity activity, String[] permissions, OnPermissionRequestListener listener) {
        // One missing permission is enough to ask again for the whole array.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                int requestCode = nextRequestCode++;
                LISTENERS.put(requestCode, listener);
                // The answer arrives later through dispatchPermissionResult; the listener stays
                // registered until then.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        // All granted: answered at once through the single-permission callback, naming only the
        // first; permissions must not be empty.
        listener.onPermissionRequest(true, permissions[0]);
    }

    public static synchronized void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionRequestListener listener = LISTENERS.get(requestCode);
        // Codes this class didn't issue, or has already answered, are ignored.
        if (listener == null) {
            return;
        }
        LISTENERS.remove(requestCode);
        // Granted only with at least one result and every result granted; an empty result, as
        // Android gives for an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onPermissionRequest(granted, permissions, grantResults);
    }
}
