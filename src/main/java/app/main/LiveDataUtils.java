package app.main;

import android.arch.lifecycle.LiveData;

public class LiveDataUtils {
    /** A LiveData that holds null: a request that was not made. */
    public static <T> LiveData<T> absent() {
        return EmptyLiveData.create();
    }
}
