/*
 * Plain record of one logged call: tag, class and method names, a timestamp and extra text.
 * Elapsed time and message are set afterwards through setters. The four-argument constructor
 * leaves tag null.
 */
package app.main;

public class CallRecord {

    public String tag;
    public String className;
    public String methodName;
    public long timestamp;
    public String extra;
    /**
     * Stays 0 until setElapsedTime is called.
     */
    public long elapsedTime;
    public String message;

    public CallRecord() {
    }

    public CallRecord(String tag, String className, String methodName, long timestamp, String extra) {
        this.tag = tag;
        this.className = className;
        this.methodName = methodName;
        this.timestamp = timestamp;
        this.extra = extra;
    }

    public CallRecord(String className, String methodName, long timestamp, String extra) {
        this.className = className;
        this.methodName = methodName;
        this.timestamp = timestamp;
        this.extra = extra;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
