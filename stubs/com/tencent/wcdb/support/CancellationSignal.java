// Stand-in for WCDB (com.tencent.wcdb): hands on to Android's SQLite. See README.
package com.tencent.wcdb.support;

/** Cancels a running query; the Android signal it hands on to. */
public class CancellationSignal {
    public final android.os.CancellationSignal signal = new android.os.CancellationSignal();

    public void cancel() {
        signal.cancel();
    }

    public boolean isCanceled() {
        return signal.isCanceled();
    }
}
