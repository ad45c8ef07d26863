package optional.im;

/** Work for the background, as TaskRunner takes it. */
public abstract class BackgroundTask extends AsyncTask2 {
}
