/*
 * Receives the IM client's monitoring reports: API timings and failures, events, status rates,
 * float metrics, errors, logs and durations. Each implementation decides where the reports go.
 */
package optional.im;

import org.json.JSONObject;

import java.util.Map;

/** Where the IM client's monitor reports go. */
public interface ImMonitor {
    /**
     * reportSla and reportApiError take the same arguments; ImEventTracker sends successful API
     * calls to the first and failed ones to the second.
     */
    void reportSla(long timeStart, long timeEnd, String ts, String catalog, String key, int diff, JSONObject extra);

    void reportApiError(long timeStart, long timeEnd, String ts, String catalog, String key, int diff, JSONObject extra);

    void reportEvent(Object event);

    void reportStatusRate(String catalog, int status, JSONObject extra);

    void reportFloat(String catalog, String key, float value);

    void reportError(String catalog, String key, Throwable e);

    void reportLog(String catalog, String name, Map<String, Object> content, Map<String, Object> extras);

    void reportCommonLog(String name, String catalog, JSONObject jsonObject);

    void reportDuration(String catalog, JSONObject metric, JSONObject extra);

    void reportThrowable(Throwable throwable);
}
