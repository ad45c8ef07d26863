/*
 * Contract that records a service name paired with a status string.
 */
package app.main;

public interface PairRecorder {

    void record(String service, String status);
}
