/*
 * Collects method traces per named scene or per time range and hands results to a Callback2.
 */
package app.main;

import android.support.annotation.Nullable;

public interface TraceCollector {
    void start(String sceneName);

	void stop(String sceneName, Callback2<TraceResult> stackCallback);

    void stopWithFlag(String sceneName, boolean expand, Callback2<TraceResult> callback);

    void collectRange(long start, long end, final Callback2<TraceResult> callback);

    void queryRange(long start, long end, boolean expand, final Callback2<TraceResult> callback);

	/**
	 * Used for both TraceResult and long[] index traces; onResult may receive null.
	 */
	interface Callback2<T> {
		void onResult(@Nullable T collections);
	}
}
