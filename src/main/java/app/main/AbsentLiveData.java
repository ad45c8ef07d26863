package app.main;

import android.arch.lifecycle.LiveData;

/** A LiveData that holds null: what a switchMap answers when there is nothing to load. */
public class AbsentLiveData<T> extends LiveData<T> {
    private AbsentLiveData() {
        postValue(null);
    }

    public static <T> LiveData<T> create() {
        return new AbsentLiveData<>();
    }
}
