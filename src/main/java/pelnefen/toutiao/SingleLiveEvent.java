package pelnefen.toutiao;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * A {@link MediatorLiveData} that delivers each value change only once.
 *
 * Note that only one observer is going to be notified of changes.
 */
public class SingleLiveEvent<T> extends MediatorLiveData<T> {

    private static final String TAG = "MediatorSingleLiveEvent";

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    @MainThread
    public void observe(LifecycleOwner owner, final Observer<T> observer) {
        if (hasActiveObservers()) {
            Timber.tag(TAG).w("Multiple observers registered but only one will be notified of changes.");
        }

        // Forward a value only if it has not been consumed yet
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }


    @Override
    @MainThread
    public void setValue(@Nullable T t) {
        // pending is set before super.setValue so the dispatch that follows sees it.
        pending.set(true);
        super.setValue(t);
    }

    /**
     * Sets a null value.
     */
    @MainThread
    public void clear() {
        setValue(null);
    }
}
