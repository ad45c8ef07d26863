/*
 * Measures how the main looper spends its time by counting coarse ticks from a periodic background
 * task and sorting the gaps between dispatches into typed records. A listener registered through
 * MessageMonitor calls onMessageStart and onMessageEnd around each dispatch. Each of these
 * compares the shared tick counter with the last boundary tick, and once at least one tick has
 * passed it closes any pending record and writes a record with wall and CPU durations into a
 * fixed-capacity ring buffer. Outside callers can open a pending record for the message in
 * progress and attach block stacks to it. Reports combine the ring history oldest-first, the
 * current message state and up to 100 queued messages read by reflection from the main
 * MessageQueue; startMainLooperMonitor must run first because it creates the buffer and installs
 * the listener.
 */
package app.main;

import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;

import com.bytedance.monitor.collector.ProcMonitor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state is static and shared by every instance; an instance only supplies the report
 * pair to MonitorBase and ignores events.
 */
public class DispatchMonitor extends MonitorBase {

    private static final char CHAR_GT = 62;

    /**
     * Never set in this class, so it stays false and only gates the log call in getNextMessage.
     */
    private static boolean DEBUG;

    private static final String TAG = "DispatchMonitor";

    private static final char CHAR_LT = 60;

    /**
     * One span of main-thread time between tick boundaries: mType is one of the TYPE_ constants,
     * tick is how many ticks the span covered, and count is how many messages were dispatched in
     * it.
     */
    public static class MessageRecord {

        /**
         * Set only by toJson on a pending record, so that stacks attached later also appear in a
         * JSON object the caller already holds.
         */
        private JSONObject cachedJson = null;

        private boolean isPending = false;

        public long mDuration;

        public long cpuDuration;

        public long tick;

        public String msg;

        public int count;

        public String blockStack;

        public String uuid;

        public StackTraceElement[] blockStackTrace;

        public int mType;

        public boolean flagged;

        public String evilMsg;

        public MessageRecord() {
        }

        /**
         * Stores the stack, and if a pending JSON was already handed out, copies it into that
         * object as well.
         */
        public void setBlockStack(final String stack, final String uuid) {
            blockStack = stack;
            this.uuid = uuid;
            if (cachedJson != null) {
                putBlockStack(cachedJson);
            }
        }

        public void setBlockStackTrace(final StackTraceElement[] stackTrace, final String uuid) {
            this.blockStackTrace = stackTrace;
            this.uuid = uuid;
            if (cachedJson != null) {
                putBlockStackTrace(cachedJson);
            }
        }

        public void setEvilMsg(final String msg) {
            evilMsg = msg;
            if (cachedJson != null) {
                putEvilMsg(cachedJson);
            }
        }

        /**
         * Writes nothing when no stack was attached, and a failing put is swallowed so toJson
         * still returns the other fields.
         */
        private void putBlockStack(JSONObject o) {
            if (blockStack != null) {
                try {
                    o.put("block_stack", blockStack);
                    o.put("block_uuid", uuid);
                } catch (Throwable ignore) {
                }
            }
        }

        private void putBlockStackTrace(JSONObject o) {
            if (blockStackTrace != null) {
                try {
                    // The trace is rendered as text here, which keeps at most 41 frames.
                    o.put("sblock_stack", stackToString(blockStackTrace));
                    o.put("sblock_uuid", uuid);
                } catch (Throwable ignore) {
                }
            }
        }

        private void putEvilMsg(final JSONObject o) {
            if (evilMsg != null) {
                try {
                    o.put("evil_msg", evilMsg);
                } catch (Throwable ignore) {
                }
            }
        }

        /**
         * Builds the full record JSON, including any block stacks and the evil message, unlike
         * getHistoryMessages, which emits only the numeric fields and msg.
         */
        public JSONObject toJson() {
            JSONObject o = new JSONObject();
            try {
                o.put("msg", msg);
                o.put("cpuDuration", this.cpuDuration);
                o.put("duration", this.mDuration);
                o.put("tick", this.tick);
                o.put("type", this.mType);
                o.put("count", this.count);
                putBlockStack(o);
                putBlockStackTrace(o);
                putEvilMsg(o);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 只缓存正在进行的消息的 JSON，之后设置的堆栈信息会同步写入
            if (isPending) {
                cachedJson = o;
            }
            return o;
        }

        @Override
        public String toString() {
            if (mType == TYPE_IDLE) {
                return "[[[ IDLE " + " ]]] cost " + tick + " tick , mDuration：" + mDuration + ",cpuTime:" + cpuDuration;
            } else if (mType == TYPE_LONG_IDLE) {
                return "[[[ Long IDLE " + " ]]] cost " + tick + " tick , mDuration：" + mDuration + ",cpuTime:" + cpuDuration;
            } else if (mType == TYPE_ONE_MSG) {
                return "[[[  1 msg  ]]] cost " + tick + " tick , mDuration：" + mDuration + ",cpuTime:" + cpuDuration + ", msg:" + msg;
            } else if (mType == TYPE_ONE_MSG_IDLE) {
                return "[[[ 1 msg + IDLE " + " ]]] cost " + tick + " tick , mDuration：" + mDuration + ",cpuTime:" + cpuDuration;
            } else if (mType == TYPE_MANY_MSGS_LONG_LAST) {
                return "[[[ " + (count - 1) + " msgs " + " ]]] cost less than 1 tick, [[[  last msg ]]] cost more than " + (tick - 1) + "tick ," + ", mDuration：" + mDuration + "cpuTime:" + cpuDuration + " msg:" + msg;
            } else if (mType == TYPE_MANY_MSGS_IDLE) {
                return "[[[ " + (count) + " msgs ]]] cost less than 1 tick but [[[  IDLE ]]] cost more than" + (tick - 1) + " ticks" + ", , mDuration：" + mDuration + "cpuTime:" + cpuDuration;
            } else if (mType == TYPE_ONE_MSG_IDLE_LONG) {
                return "[[[  1 msg  ]]] cost less than 1 tick " + ", but [[[  IDLE ]]] cost more than" + (tick - 1) + ", " + ", mDuration：" + mDuration + "cpuTime:" + cpuDuration;

            } else if (mType == TYPE_MANY_MSGS_IDLE_ONE_TICK) {
                return "[[[ " + count + " msgs + IDLE " + " ]]] cost 1 tick , mDuration：" + mDuration + " cost cpuTime:" + cpuDuration;
            } else if (mType == TYPE_ONE_MSG_LONG) {
                return "[[[ 1 msgs ]]] cost " + tick + " ticks , mDuration：" + mDuration + " cost cpuTime:" + cpuDuration + " msg:" + msg;
            } else if (mType == TYPE_MANY_MSGS_ONE_TICK) {
                return "[[[ " + count + " msgs ]]] cost 1 tick , mDuration：" + mDuration + " cost cpuTime:" + cpuDuration;
            }
            return "=========   UNKNOW =========  Type:" + mType + " cost ticks " + tick + " msgs:" + count;
        }
    }

    /**
     * Returns true only while monitoring is on, the tick task has started, and the tick, CPU delta
     * and current cost are all non-negative; the tick is -1 until the tick task first runs.
     */
    public static boolean isMonitorHealthy() {
        long mmsgcost = getCurrentMessageCost();
        long cpuTimeDistance = getCurThreadTime() - sCurThreadTime;
        long tick = sAsyncTick.get();
        return sMainLooperMonitor && sStartAsyncAutoTick && tick >= 0 && cpuTimeDistance >= 0 && mmsgcost >= 0;
    }


    /**
     * Returns null instead of a partial object if any put throws.
     */
    public static JSONObject toDebugJson() {
        try {
            JSONObject o = new JSONObject();
            o.put("sTickTimeOut", sTickTimeOut);
            o.put("sBaseElapsedTime", sBaseElapsedTime);
            o.put("sCurThreadTime", sCurThreadTime);
            o.put("sLastUpdateTime", sLastUpdateTime);
            o.put("sCurMsgIndex", sCurMsgIndex);
            o.put("sStartAsyncAutoTick", sStartAsyncAutoTick);
            o.put("sAsyncAutoTick", sAsyncTick.get());
            o.put("sMainLooperMonitor", sMainLooperMonitor);
            return o;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns at once after stopMainLooperMonitor has cleared the flag, and nothing in this class
     * sets it back, so a stopped monitor stays stopped.
     */
    public static void startMainLooperMonitor(final int historiesCount, final int tickTimeout) {
        log("s1 startMainLooperMonitor");
        if (!sMainLooperMonitor) {
            return;
        }

        // Values of 10 or less keep the current capacity or tick length. They default to 100
        // records and 100 ms.
        if (historiesCount > 10) {
            sRecordCapacity = historiesCount;
        }
        if (tickTimeout > 10) {
            sTickTimeOut = tickTimeout;
        }

        // Starts a new, empty history list; slots are appended until the capacity is reached.
        sRecords = new ArrayList<>();

        // The listener is installed before the queue lookup; the getFirstMessage result is
        // discarded, so the call only resolves and caches the reflected mMessages field.
        installMessageListener();
        //获取message对象
        getFirstMessage(getMainQueue());
    }

    /**
     * Clearing the flag makes the tick task and onMessageStart return early, and removing the task
     * freezes the tick counter, so onMessageEnd soon finds no tick distance.
     */
    public static void stopMainLooperMonitor() {
        if (!sMainLooperMonitor) {
            return;
        }
        sMainLooperMonitor = false;
        AsyncTasks.getScheduler().remove(sTickTask);
    }


    /**
     * Each dispatch on the looper is routed to the two static hooks; the baselines set afterwards
     * make the first record's deltas run from install time.
     */
    public static void installMessageListener() {

        MessageMonitor.init();

        MessageMonitor.addListener(new MessageListener() {

            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public void onDispatchStart(String msg) {
                super.onDispatchStart(msg);

                onMessageStart(msg);

            }

            @Override
            public void onDispatchEnd(String msg) {
                super.onDispatchEnd(msg);

                onMessageEnd(msg);

            }
        });

        // sThreadCpuTime is still 0 here unless the tick task has already sampled it, so this
        // baseline is whatever was last sampled.
        sCurThreadTime = getCurThreadTime();
        sLastUpdateTime = SystemClock.uptimeMillis();
    }

    /**
     * onMessageStart chooses types 0, 1, 3, 5, 6 and 7 for spans ending when a message begins
     * (idle included), and onMessageEnd chooses 2, 4, 8 and 9 (or 0) for spans ending when a
     * message finishes.
     */
    public static final int TYPE_IDLE = 0;
    public static final int TYPE_LONG_IDLE = 1;

    public static final int TYPE_ONE_MSG = 2;
    public static final int TYPE_ONE_MSG_IDLE = 3;
    public static final int TYPE_MANY_MSGS_LONG_LAST = 4;
    public static final int TYPE_MANY_MSGS_IDLE = 5;

    public static final int TYPE_ONE_MSG_IDLE_LONG = 6;
    public static final int TYPE_MANY_MSGS_IDLE_ONE_TICK = 7;
    public static final int TYPE_ONE_MSG_LONG = 8;
    public static final int TYPE_MANY_MSGS_ONE_TICK = 9;

    /**
     * sCurrentMessage不为null，意味着当前有消息在执行，Hook到这个时间了
     *
     * @param msg
     */
    private static void onMessageStart(String msg) {

        // When monitoring is off, the start is ignored, but the previous boundary and counters are
        // left as they were.
        if (!sMainLooperMonitor) {
            return;
        }

        sLastBlockStack = null;
        sLastBlockUuid = null;
        DispatchMonitor.uuid = null;

        sCurrentMessage = msg;
        // The first dispatch starts the tick task and records the calling thread id, which
        // getThreadCpuTimeNow needs before it returns anything but 0.
        if (!sStartAsyncAutoTick) {
            sStartAsyncAutoTick = true;
            sMainThreadId = android.os.Process.myTid();
            startAsyncTick();
        }
        // The very first message only sets the tick baseline to 0, and no record is written.
        if (sLastTick == -1L) {
            sLastTick = 0L;
            sMsgStartTick = 0;
            return;
        }

        long tick = sAsyncTick.get();
        sMsgStartTick = tick;
        long tickDistance = tick - sLastTick;

        // Still inside the same tick: the message is only counted, and its time is folded into the
        // next record.
        if (tickDistance <= 0) {
            sCurMsgIndex++;
            //时间过了1tick,有可能是多个消息多个idle，也有可能是一个消息+ idle
        } else {
            int type;
            // sCurMsgIndex is 0 after onMessageEnd closed a span, so 0 means only idle time since
            // then; for example, sLastTick 5, tick 6 and index 3 give
            // TYPE_MANY_MSGS_IDLE_ONE_TICK, while tick 8 and index 1 give TYPE_ONE_MSG_IDLE_LONG.
            if (tickDistance == 1) {
                if (sCurMsgIndex > 1) {
                    //多个消息 一起执行时间过了 1tick
                    type = TYPE_MANY_MSGS_IDLE_ONE_TICK;
                } else if (sCurMsgIndex == 1) {
                    type = TYPE_ONE_MSG_IDLE;
                } else {
                    type = TYPE_IDLE;
                }
            } else {
                if (sCurMsgIndex > 1) {
                    //多条消息， 最后的消息+idle 超过1tick
                    type = TYPE_MANY_MSGS_IDLE;
                } else if (sCurMsgIndex == 1) {
                    //1条消息，执行时间超过1tick ，或者，消息+idle 超过1tick
                    type = TYPE_ONE_MSG_IDLE_LONG;
                } else {
                    type = TYPE_LONG_IDLE;
                }
            }
            // CPU time is the value last sampled by the tick task, so the CPU delta has the
            // resolution of that task's period.
            long curThreadTime = getCurThreadTime();
            final long uptimeMillis = SystemClock.uptimeMillis();
            // Called with isEnd false, it also drops the fallback record, so getCurrentRecord
            // returns to the ring buffer.
            finishPendingRecord(false, curThreadTime - sCurThreadTime, uptimeMillis - sLastUpdateTime, tickDistance);
            // While copyRecords is iterating, no slot is reused, so this span is not recorded, but
            // the baselines below still move forward.
            if (!sCollecting) {
                //这个方法比较长，可能执行多个消息。
                fillRecord(obtainRecord(), curThreadTime - sCurThreadTime, uptimeMillis - sLastUpdateTime, tickDistance, type, sCurMsgIndex, null);
            }
            sCurThreadTime = curThreadTime;
            sLastUpdateTime = uptimeMillis;
            // The message now starting is the first one of the new span.
            sCurMsgIndex = 1;
            sLastTick = tick;
        }
    }


    /**
     * Attaches the stack to the record getCurrentRecord returns and to the fallback record; when a
     * fallback exists, both are the same object.
     */
    public static void setBlockStack(final String block, final String uuid) {
        final MessageRecord record = getCurrentRecord();
        if (record != null) {
            record.setBlockStack(block, uuid);
        }
        if (sFallbackRecord != null) {
            sFallbackRecord.setBlockStack(block, uuid);
        }
    }

    public static void setBlockStackTrace(final StackTraceElement[] stackTraces, final String uuid) {
        final MessageRecord record = getCurrentRecord();
        if (record != null) {
            record.setBlockStackTrace(stackTraces, uuid);
        }
        if (sFallbackRecord != null) {
            sFallbackRecord.setBlockStackTrace(stackTraces, uuid);
        }
    }

    /**
     * A pending or fallback record takes priority; otherwise the newest ring slot is returned, or
     * null before any record is written.
     */
    public static MessageRecord getCurrentRecord() {
        if (sFallbackRecord != null) {
            return sFallbackRecord;
        } else if (sCurIndex < 0 || sCurIndex >= sRecords.size()) {
            return null;
        }
        return sRecords.get(sCurIndex);
    }

    /**
     * 消息执行结束，之后可能进入空闲状态，sCurrentMessage 置为 "no message running"
     *
     * @param msg
     */
    private static void onMessageEnd(String msg) {

        // Until the first onMessageStart sets sLastTick, every end is ignored; unlike the start
        // hook, this one does not check the monitoring flag.
        if (sLastTick < 0) {
            return;
        }
        long tick = sAsyncTick.get();
        sCurrentMessage = "no message running";
        long tickDistance = tick - sLastTick;

        // The message ended within the same tick: sCurMsgIndex and the baselines are kept, so the
        // next boundary record covers this message too.
        if (tickDistance <= 0) {
            return;
        }

        long curThreadTime = getCurThreadTime();
        long uptimeMillis = SystemClock.uptimeMillis();

        int type;
        // Example: sLastTick 10, tick 13 and index 2 give TYPE_MANY_MSGS_LONG_LAST with tick 3;
        // index 0, as after the very first message, falls through to type 0.
        if (tickDistance == 1 && sCurMsgIndex > 1) {
            type = TYPE_MANY_MSGS_ONE_TICK;
        } else if (tickDistance == 1 && sCurMsgIndex == 1) {
            type = TYPE_ONE_MSG;
        } else if (tickDistance > 1 && sCurMsgIndex > 1) {
            type = TYPE_MANY_MSGS_LONG_LAST;
        } else if (tickDistance > 1 && sCurMsgIndex == 1) {
            type = TYPE_ONE_MSG_LONG;
        } else {
            type = 0;
        }
        finishPendingRecord(true, curThreadTime - sCurThreadTime, uptimeMillis - sLastUpdateTime, tickDistance);
        if (!sCollecting) {
            // The ending message's text goes into the record; fillRecord leaves msg unchanged when
            // it is given null, as onMessageStart does.
            fillRecord(obtainRecord(), curThreadTime - sCurThreadTime, uptimeMillis - sLastUpdateTime, tickDistance, type, sCurMsgIndex, msg);
        }

        sCurThreadTime = curThreadTime;
        sLastUpdateTime = uptimeMillis;

        // Resetting to 0 marks the following time as idle until the next start.
        sCurMsgIndex = 0;
        sLastTick = tick;
    }

    // push to  sRecords，可能会是替换，所以要把以前的都重置一下
    private static MessageRecord obtainRecord() {
        // Appends until the capacity is reached, then reuses the oldest slot; with capacity 100,
        // sCurIndex moves from -1 to 99 over the first 100 calls, and the 101st call wraps it to
        // 0. Attachments are cleared here because fillRecord overwrites only the numeric fields,
        // the type and a non-null msg.
        MessageRecord result = null;
        if (sRecords.size() == sRecordCapacity) {
            sCurIndex = (sCurIndex + 1) % sRecordCapacity;
            result = sRecords.get(sCurIndex);
            result.blockStack = null;
            result.blockStackTrace = null;
            result.evilMsg = null;
            result.uuid = null;
            result.cachedJson = null;
        } else {
            result = new MessageRecord();
            sRecords.add(result);
            sCurIndex++;
        }
        return result;
    }

    /**
     * The caller passes deltas measured from the previous boundary; flagged is reset so a reused
     * slot does not carry the old value.
     */
    private static void fillRecord(MessageRecord record, long cpuTime, long duration, long tickDistance, int type, int curMsgCount, String msg) {
        record.cpuDuration = cpuTime;
        record.tick = tickDistance;
        record.mDuration = duration;
        record.flagged = false;
        record.count = curMsgCount;
        if (msg != null) {
            record.msg = msg;
        }
        record.mType = type;
    }

    /**
     * Records are numbered 1 upward in oldest-first order, skipping nulls; any Throwable ends the
     * loop and returns what was collected so far.
     */
    public static JSONArray getHistoryMessages() {
        JSONArray result = new JSONArray();
        try {
            List<MessageRecord> records = copyRecords();
            if (records == null) {
                return result;
            }
            int localId = 0;
            for (MessageRecord record : records) {
                if (record == null) {
                    continue;
                }
                localId++;
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", record.msg);
                    object.put("cpuDuration", record.cpuDuration);
                    object.put("duration", record.mDuration);
                    object.put("tick", record.tick);
                    object.put("type", record.mType);
                    object.put("count", record.count);
                    object.put("id", localId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result.put(object);
            }
        } catch (Throwable ignore) {
        }
        return result;
    }


    /**
     * Gives the pending record its final durations. When called from a message end, the fallback
     * is kept, so getCurrentRecord still returns it; the next boundary call, which finds no
     * pending record, then clears it.
     */
    private static void finishPendingRecord(boolean isEnd, long cpuTime, long duration, long tickDistance) {
        if (sPendingRecord != null) {
            if (!isEnd) {
                sFallbackRecord = null;
            }
            sPendingRecord.mDuration = duration;
            sPendingRecord.cpuDuration = cpuTime;
            sPendingRecord.tick = tickDistance;
            sPendingRecord = null;
        } else if (sFallbackRecord != null) {
            sFallbackRecord = null;
        }
    }


    @NonNull
    public static MessageRecord beginPendingRecord() {
        final MessageRecord record = new MessageRecord();
        record.isPending = true;
        sPendingRecord = record;
        sFallbackRecord = record;
        record.msg = sCurrentMessage;
        record.mDuration = getCurrentMessageCost();
        record.cpuDuration = getCurThreadTime() - sCurThreadTime;
        return record;
    }

    @Nullable
    public static List<MessageRecord> copyRecords() {
        if (sRecords == null) {
            return null;
        }
        DispatchMonitor.sCollecting = true;
        List<MessageRecord> result = new ArrayList<>();
        if (sRecords.size() == sRecordCapacity) {
            for (int i = sCurIndex + 1; i < sRecords.size(); i++) {
                result.add(sRecords.get(i));
            }
            for (int i = 0; i <= sCurIndex; i++) {
                result.add(sRecords.get(i));
            }
        } else {
            result.addAll(sRecords);
        }
        DispatchMonitor.sCollecting = false;
        return result;
    }

    /**
     * Tick numbers count whole sTickTimeOut intervals from this base time.
     */
    private static void startAsyncTick() {

        sBaseElapsedTime = SystemClock.uptimeMillis();

        log("s2 startAsyncAutoTick, sTickTimeOut=" + sTickTimeOut);

        AsyncTasks.getScheduler().schedule(sTickTask, sTickTimeOut, sTickTimeOut / 2);
    }

    /**
     * Returned by stackToString for a null trace.
     */
    public static final String INVALID_STACK = "Invalid Stack\n";

    @Override
    protected void handleEvent(MonitorBase.MonitorEvent event) {
    }

    public DispatchMonitor(String id) {
        super(id);
    }

    /**
     * Has an empty body, so every log call in this class does nothing.
     */
    private static void log(String message) {
    }


    private static String uuid;
    private static boolean sMainLooperMonitor = true;
    private static int sRecordCapacity = 100;
    private static List<MessageRecord> sRecords;

    private static long sBaseElapsedTime;
    private static long sCurThreadTime;

    private static int sCurMsgIndex;
    private static long sLastUpdateTime;

    /**
     * Written only by the tick task and read by the dispatch hooks; it stays -1 until the task
     * first runs.
     */
    private static volatile AtomicLong sAsyncTick = new AtomicLong(-1L);
    private static boolean sStartAsyncAutoTick;

    /**
     * Length of one tick in milliseconds; every tick-based cost is a multiple of it.
     */
    private static long sTickTimeOut = 100L;
    private volatile static String sCurrentMessage = null;
    /**
     * Points to the same object as sPendingRecord from beginPendingRecord until a boundary clears
     * it, and it can outlive sPendingRecord after a message end.
     */
    private volatile static MessageRecord sFallbackRecord;
    private volatile static MessageRecord sPendingRecord = null;

    private volatile static boolean sCollecting = false;
    private static int sMainThreadId = -1;
    private volatile static long sThreadCpuTime = 0L;
    /**
     * -1 means no dispatch has been seen yet; afterwards it is the tick at the last record
     * boundary.
     */
    private static long sLastTick = -1L;
    private static long sMsgStartTick = -1L;
    /**
     * Index of the newest ring slot, or -1 while the list is empty.
     */
    private static int sCurIndex = -1;

    private static String sLastBlockStack;
    private static String sLastBlockUuid;


    /**
     * Runs off the main thread and refreshes the CPU sample and the tick counter that the hooks
     * compare against.
     */
    private static Task sTickTask = AsyncTasks.createTask("npth-tick", new Runnable() {

        public void run() {

            if (!DispatchMonitor.sMainLooperMonitor) {
                return;
            }

            try {
                long nowUpTime = SystemClock.uptimeMillis();
                DispatchMonitor.sThreadCpuTime = getThreadCpuTimeNow();
                // Example: base 1000, now 1347 and tick length 100 give tick 3 with remainder 47.
                DispatchMonitor.sAsyncTick.set((nowUpTime - DispatchMonitor.sBaseElapsedTime) / DispatchMonitor.sTickTimeOut);
                // With now 1396 the remainder is 96, so the next check raises the tick to 4 early.
                long temp = (nowUpTime - DispatchMonitor.sBaseElapsedTime) % DispatchMonitor.sTickTimeOut;
                // 余数接近一个 tick 时提前计入下一个 tick
                if (temp >= 95) {
                    DispatchMonitor.sAsyncTick.incrementAndGet();
                }
            } catch (Throwable ignore) {
            }
        }
    });

    /**
     * The queue is cached after the first success. On the main thread it comes from myQueue, from
     * API 23 onward from getQueue, and otherwise by reading the looper's mQueue field; if that
     * read fails, it stays null and is retried on the next call.
     */
    public static MessageQueue getMainQueue() {
        if (sMainQueue == null && Looper.getMainLooper() != null) {
            final Looper looper = Looper.getMainLooper();
            if (looper == Looper.myLooper()) {
                sMainQueue = Looper.myQueue();
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    sMainQueue = looper.getQueue();
                } else {
                    try {
                        Field queu = looper.getClass().getDeclaredField("mQueue");
                        queu.setAccessible(true);
                        sMainQueue = (MessageQueue) queu.get(looper);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sMainQueue;
    }

    private static Field sMessagesField = null;
    private static Field sNextField = null;

    //Message 获取
    private static Message getFirstMessage(MessageQueue queue) {
        // Reads the head of the queue's message chain through the reflected mMessages field, which
        // is cached after the first lookup; any exception gives null.
        try {
            if (sMessagesField == null) {
                Class c = Class.forName("android.os.MessageQueue");
                sMessagesField = c.getDeclaredField("mMessages");
                sMessagesField.setAccessible(true);
                return (Message) sMessagesField.get(queue);
            } else {
                return (Message) sMessagesField.get(queue);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static MessageQueue sMainQueue = null;

    @Override
    Pair<String, JSONObject> getReportPair() {
        return new Pair<>(getName(), buildReportJson());
    }

    /**
     * The same timestamp is used for every entry; if a put fails, the remaining keys are left out.
     */
    public static JSONObject buildReportJson() {

        long now = SystemClock.uptimeMillis();

        JSONObject json = new JSONObject();
        JSONArray historyMessages = getHistoryMessages();
        JSONObject currentMessage = buildCurrentMessageJson(now);
        final JSONArray pendingMessages = getPendingMessages(100, now);

        try {
            json.put("history_message", historyMessages);
            json.put("current_message", currentMessage);
            json.put("pending_messages", pendingMessages);
        } catch (JSONException e) {
        }

        return json;

    }

    /**
     * Walks at most num messages from the head by following next links; it returns null rather
     * than an empty list when the queue is unavailable or has no head.
     */
    public static List<Message> getMessages(int num) {
        MessageQueue queue = getMainQueue();
        if (queue == null) {
            return null;
        }

        List<Message> result = new ArrayList<>();
        int localNum = 0;
        // The chain is walked while holding the queue object's monitor.
        synchronized (queue) {
            Message message = getFirstMessage(queue);
            if (message == null) {
                return null;
            }
            while (message != null && localNum++ < num) {

                result.add(message);
                message = getNextMessage(message);

            }
        }
        return result;
    }

    /**
     * Entries are numbered 1 upward in queue order; a Throwable part way through returns the
     * entries gathered so far.
     */
    public static JSONArray getPendingMessages(int num, long ts) {
        int localNum = 0;
        JSONArray array = new JSONArray();

        MessageQueue queue = getMainQueue();
        if (queue == null) {
            return array;
        }

        try {
            synchronized (queue) {
                Message message = getFirstMessage(queue);
                if (message == null) {
                    return array;
                }
                int remain = 0;
                while (message != null && localNum < num) {
                    localNum++;
                    remain++;
                    final JSONObject json = messageToJson(message, ts);
                    try {
                        json.put("id", remain);
                    } catch (JSONException ignore) {
                    }
                    array.put(json);
                    message = getNextMessage(message);
                }
            }
        } catch (Throwable ignore) {
        }
        return array;
    }

    private static long getThreadCpuTimeNow() {
        // Before the first dispatch sets the thread id, this reports 0. A positive value from
        // ProcMonitor.bn is used as is, and otherwise SystemClock.currentThreadTimeMillis is used;
        // 0 is returned if both throw.
        if (sMainThreadId < 0) {
            return 0L;
        }
        try {
            long time = ProcMonitor.bn(sMainThreadId);
            return time <= 0 ? SystemClock.currentThreadTimeMillis() : time;
        } catch (Throwable ignore) {
            try {
                return SystemClock.currentThreadTimeMillis();
            } catch (Throwable ignore2) {
                return 0L;
            }
        }
    }

    /**
     * Returns the last value sampled by the tick task, not a fresh reading.
     */
    private static long getCurThreadTime() {
        return sThreadCpuTime;
    }

    /**
     * Reports the running message's text, its tick-based cost, its CPU delta since the last
     * boundary and the raw tick counter.
     */
    public static JSONObject buildCurrentMessageJson(long ts) {
        JSONObject json = new JSONObject();

        try {
            json.put("message", sCurrentMessage);
            json.put("currentMessageCost", getCurrentMessageCost());
            json.put("currentMessageCpu", getCurThreadTime() - sCurThreadTime);
            json.put("currentTick", sAsyncTick.get());
        } catch (Throwable ignore) {
        }

        return json;
    }

    /**
     * when is given relative to ts, so a message due at 5000 and reported at 5200 shows -200; a
     * message with no target is reported with its arg1 under barrier.
     */
    private static JSONObject messageToJson(Message message, long ts) {

        JSONObject json = new JSONObject();
        if (message == null) {
            return json;
        }

        try {
            json.put("when", message.getWhen() - ts);
            if (message.getCallback() != null) {
                json.put("callback", String.valueOf(message.getCallback()));
            }

            json.put("what", message.what);
            if (message.getTarget() != null) {
                json.put("target", String.valueOf(message.getTarget()));
            } else {
                json.put("barrier", message.arg1);
            }

            json.put("arg1", message.arg1);
            json.put("arg2", message.arg2);
            if (message.obj != null) {
                json.put("obj", message.obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Returns the head of the main queue, read while holding the queue's monitor, or null.
     */
    public static Message getFirstPendingMessage() {
        MessageQueue queue = getMainQueue();
        if (queue == null) {
            return null;
        }
        synchronized (queue) {
            Message message = getFirstMessage(queue);
            if (message != null) {
                return message;
            }
        }

        return null;
    }

    /**
     * Counts whole ticks since the current message began, with a minimum of one; for example,
     * start tick 7, tick 10 and length 100 give 300, and the same tick gives 100.
     */
    public static long getCurrentMessageCost() {
        long diff = (sAsyncTick.get() - sMsgStartTick);
        if (diff <= 0) {
            diff = 1;
        }
        return diff * sTickTimeOut;
    }


    /**
     * Follows the reflected next field, which is cached after the first lookup; it returns null at
     * the end of the chain or on any exception.
     */
    private static Message getNextMessage(Message current) {
        try {
            if (sNextField == null) {
                Class c = Class.forName("android.os.Message");
                sNextField = c.getDeclaredField("next");
                sNextField.setAccessible(true);

                Message next = (Message) sNextField.get(current);
                if (DEBUG) {
                    Log.i(TAG, "[getNextMessage] success get next msg :" + next);
                }
                return next;
            } else {
                return (Message) sNextField.get(current);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The counter is increased before the check, so at most 41 frames are written; a 60-frame
     * trace yields 41 lines, each starting with a tab, and a missing file name appears as null.
     */
    public static String stackToString(StackTraceElement[] trace) {
        if (trace == null) {
            return INVALID_STACK;
        } else {
            StringBuilder result = new StringBuilder();
            int line = 0;
            StackTraceElement[] allStackStraces = trace;
            int unheelCnt = trace.length;

            for (int fineCnt = 0; fineCnt < unheelCnt; ++fineCnt) {
                StackTraceElement st = allStackStraces[fineCnt];
                ++line;
                result.append("\tat " + st.getClassName());
                result.append(".");
                result.append(st.getMethodName());
                result.append("(");
                result.append(st.getFileName());
                result.append(":");
                result.append(st.getLineNumber());
                result.append(")\n");
                if (line > 40) {
                    break;
                }
            }

            return result.toString();
        }
    }

}
