/*
 * Shared constants, two of them derived: SAMPLE_TIMEOUT_MS is 5000 × 1.1 = 5500 and MAX_WAIT_MS is
 * 5000 × 3 = 15000.
 */
package app.main;

public interface MonitorConfig {
    int LOG_INTERVAL_MS = 5000;
    int MAX_LOG_COUNT = 60;
    int SAMPLE_TIMEOUT_MS = (int) (LOG_INTERVAL_MS * 1.1f);
    float SAMPLE_RATE = 0.3f;
    int BUFFER_SIZE = 600000;
    int MAX_WAIT_MS = LOG_INTERVAL_MS * 3;
    int MAX_RETRY_COUNT = 5;
    int MIN_DUMP_COUNT = 30;
}
