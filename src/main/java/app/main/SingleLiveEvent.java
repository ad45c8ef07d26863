/*
 * A LiveData that delivers each setValue to observers at most once: setValue raises a pending
 * flag, and the wrapping observer clears it atomically before forwarding. With several observers,
 * only the first to run sees the value. A re-subscribing observer does not get a value that was
 * already consumed.
 */
package app.main;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * 防止粘性事件，即订阅者只会订阅到活跃状态之后的第一个事件
 *
 * @param <T> 事务类型值
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private static final String TAG = "SingleLiveEvent";

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override

    @MainThread
    public void observe(LifecycleOwner owner, final Observer<T> observer) {
        if (hasActiveObservers()) {
            Timber.tag(TAG).w("Multiple observers registered but only one will be notified of changes.");
        }        // 接收事件 通知
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T o) {
                // compareAndSet lets exactly one wrapped observer consume the event; later
                // observers, and redelivery after a lifecycle restart, find the flag false and
                // skip.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(o);
                }
            }
        });
    }

    @Override
    @MainThread
    public void setValue(@Nullable T o) {
        // 发送事件
        pending.set(true);
        // pending is set before super.setValue dispatches, so observers already active see it true
        // during the synchronous dispatch. postValue also ends in setValue on the main thread, so
        // it marks the event pending as well.
        super.setValue(o);
    }


    @MainThread
    public void setNull() {
        // Sends null as a one-time event, which the consuming observer receives as null.
        setValue(null);
    }

}
