/*
 * Mutable record of one pending event. The start time and message are set at construction, and
 * timing, crash flag, resource usage, two stack snapshots, labels and four JSON payloads are
 * filled in later. copy makes a shallow duplicate, and reset clears an instance so it can be
 * reused.
 */
package app.main;

import org.json.JSONObject;

class PendingEvent {
    /**
     * -1 marks a time not yet set; reset puts endTime back to -1.
     */
    long startTime = -1;
    long endTime = -1;
    long duration;

    boolean isCrash = false;
    /**
     * volatile so that a write from one thread is seen by readers on another.
     */
    volatile boolean paused = false;

    long cpuTime;
    String msg;
    long memory;
    StackTraceElement[] threadStack;
    StackTraceElement[] mainStack;
    String scene;
    String uuid;
    String activity;

    JSONObject extraInfo;
    JSONObject customInfo;
    JSONObject resultInfo;
    JSONObject stateInfo;

    boolean isMain;

    PendingEvent(long startTime, String msg) {
        this.startTime = startTime;
        this.msg = msg;
    }

    /**
     * The copy shares the stack arrays and JSON objects with the original, so changing their
     * contents affects both; paused is not copied and stays false.
     */
    PendingEvent copy() {
        PendingEvent copy = new PendingEvent(startTime, msg);
        copy.endTime = endTime;
        copy.duration = duration;
        copy.isCrash = isCrash;
        copy.cpuTime = cpuTime;
        copy.memory = memory;
        copy.threadStack = threadStack;
        copy.mainStack = mainStack;
        copy.scene = scene;
        copy.uuid = uuid;
        copy.activity = activity;
        copy.extraInfo = extraInfo;
        copy.customInfo = customInfo;
        copy.resultInfo = resultInfo;
        copy.stateInfo = stateInfo;
        copy.isMain = isMain;
        return copy;
    }

    /**
     * Unlike copy, this also clears paused, returning every field to its freshly constructed
     * state.
     */
    void reset(long startTime, String msg) {
        this.startTime = startTime;
        this.msg = msg;
        this.endTime = -1;
        this.duration = 0;
        this.isCrash = false;
        this.paused = false;
        this.cpuTime = 0;
        this.memory = 0;
        this.threadStack = null;
        this.mainStack = null;
        this.scene = null;
        this.uuid = null;
        this.activity = null;
        this.extraInfo = null;
        this.customInfo = null;
        this.resultInfo = null;
        this.stateInfo = null;
        this.isMain = false;
    }
}
