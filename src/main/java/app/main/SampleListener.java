/*
 * Receives PowerSampler's start, stop and each sample; values that were not read arrive as -1.
 */
package app.main;

public interface SampleListener {

    void onStart();

    void onSample(float current, float voltage, long capacity);

    void onStop();

}
