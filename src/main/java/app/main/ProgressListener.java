package app.main;

/** Told a download's progress, from 0 to 100. */
public interface ProgressListener {
    /**
     * The value is a percentage, not a byte count.
     */
    void setProgress(int progress);
}
