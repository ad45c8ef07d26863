/*
 * Records, on the main thread only, each dispatch span bracketed by a method-in and a method-out
 * carrying the dispatch id, and maps a time window to the method-stack indexes those spans cover.
 * methodIn and methodOut forward to markIn and markOut. These push or pop MethodStack and, for
 * dispatch ids, open currentRecord on entry, then fill it and append it to records on exit.
 * queryIndexes copies records, then on the HandlerHolder handler binary-searches the copy for the
 * spans holding the window's start and end and asks MethodStack for the trace between their in and
 * out indexes. A dispatch-in must come before its dispatch-out for a span to be stored.
 */
package app.main;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Trace Looper Method In / Out
 */
public class LooperMethodTracer implements MethodTraceListener {
    /**
     * Once size exceeds this, the oldest record is dropped before each append, so the list keeps
     * at most MAX_RECORDS + 1 entries.
     */
    private static final int MAX_RECORDS = 60 * 1000;
    /**
     * markOut clears this after its first logged dispatch-out, so one enableLog call logs one
     * dispatch in and out.
     */
    private static boolean logEnabled;

	/**
	 * Captured when the class loads; markIn and markOut compare against it and ignore events from
	 * any other thread.
	 */
	private static final long mainThreadId = Looper.getMainLooper().getThread().getId();

    /**
     * Filled in the order dispatch-outs arrive; findIndex binary-searches it, relying on that
     * order matching time order.
     */
    private final LinkedList<DispatchRecord> records = new LinkedList<>();
    /**
     * Holds the span opened by the latest dispatch-in until markOut sets its end and appends it.
     */
    private DispatchRecord currentRecord;

    private LooperMethodTracer() {
    }

    /**
     * The instance is created when Holder is first loaded, which happens on the first call here.
     */
    public static LooperMethodTracer getInstance() {
        return Holder.INSTANCE;
    }

    public static void enableLog() {
        logEnabled = true;
    }

    static final class Holder {
        private static final LooperMethodTracer INSTANCE = new LooperMethodTracer();

        private Holder() {
        }
    }

    @Override
    public void methodIn(long methodIdPack) {
        // Only id 0xFFFFE is flagged as a dispatch; every other id just pushes onto MethodStack.
        markIn(methodIdPack, methodIdPack == 0xFFFFE);
    }

	@Override
	public void methodOut(long methodIdPack) {
		markOut(methodIdPack, methodIdPack == 0xFFFFE);
	}

    @Override
    public void markIn(long methodIdPack, boolean isDispatch) {
		long currentThreadId = Thread.currentThread().getId();
		// Off-thread events return before touching MethodStack or records.
		if (currentThreadId != mainThreadId) {
			return;
		}

		MethodStack.push( // MethodStack push
			  (int) methodIdPack, isDispatch);

        if (isDispatch) {
            // mark supplies the stack index and timestamp that become the span's start.
            MethodStack.Entry info = MethodStack.getInstance().mark(String.valueOf(methodIdPack));
            if (logEnabled) {
                ApmLog.i("SceneMethodsInfo", "looper-dispatch-in");
            }
            currentRecord = new DispatchRecord(info.index, info.timestamp);
        }
    }

	@Override
	public void markOut(long methodIdPack, boolean isDispatch) {
		long currentThreadId = Thread.currentThread().getId();
		if (currentThreadId != mainThreadId) {
			return;
		}

		MethodStack.pop( // MethodStack pop & AddInvoke
			  (int) methodIdPack, isDispatch);

        if (isDispatch) {
            // The same mark call at exit supplies the span's end index and end time.
            MethodStack.Entry info = MethodStack.getInstance().mark(String.valueOf(methodIdPack));

            if (currentRecord != null) {
                currentRecord.setOutMethod(info.index, info.timestamp);

                // Trimming happens before the append.
                if (records.size() > MAX_RECORDS) {
                    records.removeFirst();
                }
                records.add(currentRecord);
            }
            if (logEnabled) {
                ApmLog.i("SceneMethodsInfo", "looper-dispatch-out");
                logEnabled = false;
            }
        }
    }

    @Override
    public void queryIndexes(final long start, final long end, final TraceCollector.Callback2<long[]> callback) {
        // Copied on the caller's thread so the handler-side search works on a fixed list while
        // markOut keeps appending.
        final List<DispatchRecord> snapshot = new ArrayList<>(records);

        HandlerHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                queryRange(snapshot, start, end, callback);
            }
        });
    }

    private void queryRange(@NonNull List<DispatchRecord> records, long start, long end, TraceCollector.Callback2<long[]> callback) {
		// Shifts both bounds by MethodStack's base time so they compare on the same scale as
		// record timestamps.
		long rStart = start - MethodStack.getBaseTime();
		long rEnd = end   - MethodStack.getBaseTime();
		int size = records.size();
		if (size > 0) {
			// Clamps the end to the latest span, e.g. last endTime 5000 and rEnd 9000 gives 5000,
			// which lands inside that last span.
			rEnd = Math.min(rEnd, records.get(size - 1).endTime);
		}
        // Either index is -1 when no span contains the time, and that -1 is passed to getTrace
        // unchanged.
        int inIndex = findIndex(records, rStart, true);
        int outIndex = findIndex(records, rEnd, false);
		long[] trace = MethodStack.getInstance().getTrace(inIndex, outIndex);
		if (callback != null) {
			callback.onResult(trace);
		}
    }

    @WorkerThread
    private int findIndex(@NonNull List<DispatchRecord> records, long time, boolean in) {
        // The key carries only findTime; compare returns 0 when it lies inside [startTime,
        // endTime], 1 when it is earlier (search goes left) and -1 when later. E.g. spans
        // [100,200] and [300,400] with time 350 match the second span.
        int index = Collections.binarySearch(records, new DispatchRecord(time),
                new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareRecords((DispatchRecord) lhs, (DispatchRecord) rhs);
                    }

                    public int compareRecords(DispatchRecord record, DispatchRecord key) {
                        // A key time of zero or less compares equal to any span, so the first
                        // probed middle element is returned.
                        if (key.findTime > 0) {
                            if (key.findTime >= record.startTime && key.findTime <= record.endTime) {
                                ApmLog.i("SceneMethodsInfo", "s3 findMessageIndex !!!");
                                return 0;
                            } else if (key.findTime < record.startTime) {
                                return 1;
                            } else {
                                return -1;
                            }
                        } else
                            return 0;
                    }
                });

        // A negative result means the time falls before, after or between stored spans.
        if (index >= 0) {
            DispatchRecord record = records.get(index);

            if (record != null) {
                ApmLog.i("SceneMethodsInfo", "s4 findMessageIndex index: " + record + " / time: " + time);
                return in ? record.inMethodIndex : record.outMethodIndex;
            }
        }
        return -1;
    }

    /**
     * used by binarySearch
     */
    static class DispatchRecord {
        /**
         * Stack indexes from MethodStack.mark at dispatch in and out, returned by findIndex.
         */
        int inMethodIndex;
        int outMethodIndex;

        long startTime;
        long endTime;

        /**
         * Set only on search keys; stored spans leave it at 0.
         */
        long findTime;

        public DispatchRecord(long findTime) {
            this.findTime = findTime;
        }

        public DispatchRecord(int inMethodIndex, long inMethodStart) {
            this.inMethodIndex = inMethodIndex;
            this.startTime = inMethodStart;
        }

        public void setOutMethod(int outMethodIndex, long outMethodEnd) {
            this.outMethodIndex = outMethodIndex;
            this.endTime = outMethodEnd;
        }

        @Override
        public String toString() {
            return "{inMethodIndex=" + inMethodIndex +
                    ", outMethodIndex=" + outMethodIndex +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", findTime=" + findTime + '}';
        }
    }
}
