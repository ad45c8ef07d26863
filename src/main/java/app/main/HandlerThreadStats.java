/*
 * Mutable running totals of message count, wall time and CPU time for one named HandlerThread.
 */
package app.main;

public class HandlerThreadStats {
    public String name;
    public int runCount;
    public long wallTime;
    public long cpuTime;

    public HandlerThreadStats( String name ) {
        this.name = name;
    }
}
