package optional.im;

/** Work for the background: its result goes to a ResultCallback. */
public abstract class AsyncTask2 {
    public abstract Object doInBackground();
}
