// Small working replacement for the OBB helper library, written from its callers: where the main
// expansion file of this build lies, its size, and an unzip that reports progress and completion.
package com.obb.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ObbManager {
    private static final String TAG = "ObbManager";
    private static Context sContext;

    public static void Init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** main.VERSION_CODE.PACKAGE.obb in the app's OBB folder, or null when the package is unknown. */
    public static String getObbFilePath(Context context) {
        Context ctx = context != null ? context : sContext;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            File dir = ctx.getObbDir();
            return new File(dir, "main." + info.versionCode + "." + ctx.getPackageName() + ".obb").getAbsolutePath();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getObbFilePath", e);
            return null;
        }
    }

    /** The file's size in bytes; 0 when there is no such file. */
    public static float GetObbSize(String obbPath) {
        File file = new File(obbPath);
        return file.isFile() ? file.length() : 0;
    }

    /** Unzips on a background thread; progress is the share of uncompressed bytes written. */
    public static void UnzipObb(final String obbPath, final String outputPath, final IUnzipCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                unzip(obbPath, outputPath, callBack);
            }
        }, "obb-unzip").start();
    }

    private static void unzip(String obbPath, String outputPath, IUnzipCallBack callBack) {
        try (ZipFile zip = new ZipFile(obbPath)) {
            long total = 0;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                total += Math.max(0, e.nextElement().getSize());
            }
            File outDir = new File(outputPath);
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                    }
                }
                if (total > 0) {
                    callBack.onUnzipProgress(Math.min(1f, (float) done / total));
                }
            }
            callBack.onUnzipComplete();
        } catch (IOException e) {
            Log.e(TAG, "UnzipObb " + obbPath, e);
        }
    }
}
