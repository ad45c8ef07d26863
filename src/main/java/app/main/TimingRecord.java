/*
 * Mutable record of one timed operation: a label, a size in bytes, several millisecond timestamps
 * and a retry count, the numbers all zero until set.
 */
package app.main;

public class TimingRecord {
    public String label;
    public long sizeBytes;
    public long startMillis;
    public long endMillis;
    public long retryCount;
    public long firstByteMillis;
    public long finishMillis;

    public TimingRecord(String label, long sizeBytes) {
        this.label = label;
        this.sizeBytes = sizeBytes;
    }

    public boolean isComplete() {
        // Zero means unset, so a record is complete once size, start, end and first-byte time are
        // all positive; finishMillis and retryCount play no part. Example: size 1024, start 100,
        // end 900 and first byte 0 give false.
        return this.sizeBytes > 0 && this.startMillis > 0 && this.endMillis > 0 && this.firstByteMillis > 0;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public long getFirstByteMillis() {
        return firstByteMillis;
    }

    public void setFirstByteMillis(long firstByteMillis) {
        this.firstByteMillis = firstByteMillis;
    }

    public long getFinishMillis() {
        return finishMillis;
    }

    public void setFinishMillis(long finishMillis) {
        this.finishMillis = finishMillis;
    }
}
