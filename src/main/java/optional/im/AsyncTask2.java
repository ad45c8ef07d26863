package optional.im;

/**
 * Work for the background: its result goes to a ResultCallback. A task writes its work under one
 * of three names, doInBackground, call or getResult; each hands on to the next.
 */
public abstract class AsyncTask2<T> {
    /**
     * A subclass must override one of the three methods; the defaults only pass the call around
     * among themselves.
     */
    public T doInBackground() {
        return call();
    }

    public T call() {
        return (T) getResult();
    }

    public Object getResult() {
        return doInBackground();
    }
}
