/*
 * Thread info with an added request string, which toString renders as readable text and toJson
 * renders as a JSON object.
 */
package app.main;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public class LocInfo extends ThreadInfo {
    public String request;

    @Override
    public String toString() {
        return "LocInfo{" +
                "request=" + request +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", threadName=" + threadName +
                ", threadStack=" + getThreadStack() +
                "}";
    }

    @Nullable
    public JSONObject toJson() {
        try {
            JSONObject res = new JSONObject();
            res.put("start_time", startTime);
            res.put("end_time", endTime);
            res.put("thread_name", threadName);
            res.put("thread_stack", getThreadStack());
            res.put("request", request);
            return res;
        } catch (Throwable e) {
        }
        // Reached only if building the JSON threw, so callers get null and never a partial object.
        return null;
    }
}
