package pelnefen.toutiao;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * switchMap variant whose result is a SingleLiveEvent, so each value is delivered only once.
 */
public class Transformations2 {
    /**
     * Returns a {@code LiveData} mapped from the input {@code source} {@code LiveData} by applying
     * {@code switchMapFunction} to each value set on {@code source}.
     * <p>
     * The returned {@code LiveData} delegates to the most recent {@code LiveData} created by
     * calling {@code switchMapFunction} with the most recent value set to {@code source}, without
     * changing the reference. In this way, {@code switchMapFunction} can change the 'backing'
     * {@code LiveData} transparently to any observer registered to the {@code LiveData} returned
     * by {@code switchMap()}.
     * <p>
     * Note that when the backing {@code LiveData} is switched, no further values from the older
     * {@code LiveData} will be set to the output {@code LiveData}.
     * <p>
     * Note: If the {@code LiveData} returned by {@code switchMapFunction} had been previously set
     * to the Live data returned by this method,the observers will receive no futher updates.
     *
     * @param source            the {@code LiveData} to listen to
     * @param switchMapFunction a function which creates an alternative {@code LiveData} based on
     *                          the output of {@code source}
     * @param <X>               the type of the output of {@code source}
     * @param <Y>               the type of output of the LiveData returned by
     *                          {@code switchMapFunction}
     * @return a LiveData which delegates to the LiveData returned by {@code switchMapFunction}
     * applied to the output of {@code source}
     */
    @MainThread
    public static <X, Y> SingleLiveEvent<Y> switchMap(
            @NonNull LiveData<X> source,
            @NonNull final Function<X, LiveData<Y>> switchMapFunction) {
        final SingleLiveEvent<Y> result = new SingleLiveEvent<>();
        result.addSource(source, new Observer<X>() {
            LiveData<Y> mSource;

            @Override
            public void onChanged(@Nullable X x) {
                LiveData<Y> newLiveData = switchMapFunction.apply(x);
                // The same backing LiveData returned again is kept as is, so it is not re-added
                // and its observer is not duplicated.
                if (mSource == newLiveData) {
                    return;
                }
                // The old backing source is removed before switching, so late values from it
                // cannot reach the result.
                if (mSource != null) {
                    result.removeSource(mSource);
                }
                mSource = newLiveData;
                // If the function returns null, the result is left with no backing source until
                // the next value arrives.
                if (mSource != null) {
                    result.addSource(mSource, new Observer<Y>() {
                        @Override
                        public void onChanged(@Nullable Y y) {
                            // setValue goes through SingleLiveEvent and marks the value pending
                            // for a single delivery.
                            result.setValue(y);
                        }
                    });
                }
            }
        });
        return result;
    }
}
