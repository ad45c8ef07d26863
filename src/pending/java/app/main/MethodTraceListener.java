/*
 * Receives method entry and exit events, explicit marks flagging dispatch boundaries, and queries
 * mapping a time window to trace indexes.
 */
package app.main;

public interface MethodTraceListener {
    void methodIn(long packedMethodId);
    void methodOut(long packedMethodId);

    void markIn(long packedMethodId, boolean isDispatch);
    void markOut(long packedMethodId, boolean isDispatch);

    void queryIndexes(long start, long end, TraceCollector.Callback2<long[]> callback);
}
