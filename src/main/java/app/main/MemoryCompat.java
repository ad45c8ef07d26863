/*
 * Wraps two calls that differ by SDK level, setting a view background and reading total device
 * memory, behind a strategy picked once at class load. Below level 16 total memory is reported as
 * 0, so a 0 result means the value was not read.
 */
package app.main;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class MemoryCompat {

    private static BaseMemoryImpl sImpl;
    static {
        if (Build.VERSION.SDK_INT >= 16) {
            sImpl = new Api16MemoryImpl();
        } else {
            sImpl = new BaseMemoryImpl();
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        sImpl.setBackground(view, drawable);
    }

    public static long getTotalMem(ActivityManager.MemoryInfo memInfo) {
        return sImpl.getTotalMem(memInfo);
    }

    static class BaseMemoryImpl {
        private BaseMemoryImpl() {}

        public void setBackground(View view, Drawable drawable) {
            view.setBackgroundDrawable(drawable);
        }

        public long getTotalMem(ActivityManager.MemoryInfo memInfo) {
            // MemoryInfo.totalMem exists only from level 16, so the base strategy has no value to
            // report and returns 0.
            return 0;
        }
    }

    @TargetApi(16)
    static class Api16MemoryImpl extends BaseMemoryImpl {
        private Api16MemoryImpl() {
            super();
        }

        @Override
        public void setBackground(View view, Drawable drawable) {
            try {
                view.setBackground(drawable);
            } catch (Throwable error) {
                // Any Throwable, including a missing method, falls back to the older
                // setBackgroundDrawable call.
                view.setBackgroundDrawable(drawable);
            }
        }

        @Override
        public long getTotalMem(ActivityManager.MemoryInfo memInfo) {
            return memInfo.totalMem;
        }
    }
}
