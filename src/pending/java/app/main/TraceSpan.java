/*
 * A span that takes its service name and trace id from a TraceContext, records wall-clock start
 * and finish times, and holds optional string tags. start and finish stamp the times. finish also
 * posts a task to the shared handler, which builds a tracer JSON event and adds it to the
 * EventCenter singleton. The event is therefore queued asynchronously, on whatever thread that
 * handler serves.
 */
package app.main;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class TraceSpan {

    private String serviceName;
    private long traceId;
    private long startTime;
    private long finishTime;
    /**
     * Created on first putTag as a ConcurrentHashMap and left null if no tag is ever set, which
     * keeps the tags key out of the event.
     */
    private Map<String, String> tags;

    /**
     * Package-private, so spans are created from within app.main with an existing TraceContext.
     */
    TraceSpan(TraceContext traceContext) {
        this.serviceName = traceContext.getServiceName();
        this.traceId = traceContext.getTraceId();
    }

    /**
     * If start is never called, startTime stays 0 and the event reports a start_timestamp of 0.
     */
    public void start() {
        this.startTime = System.currentTimeMillis();
    }

    public void putTag(String key, String value) {
        if (this.tags == null) {
            this.tags = new ConcurrentHashMap<>();
        }

        this.tags.put(key, value);
    }

    /**
     * Removing a tag before any putTag is a no-op, since the map does not yet exist.
     */
    public void removeTag(String key) {
        if (this.tags != null) {
            this.tags.remove(key);
        }
    }

    public void finish() {
        this.finishTime = System.currentTimeMillis();
        // The runnable reads the fields when it runs, not when finish is called. So a tag added
        // after finish but before the handler runs still ends up in the event.
        HandlerHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = new JSONObject();
                    json.put("service", serviceName);
                    json.put("trace_id", traceId);
                    json.put("start_timestamp", startTime);
                    json.put("finish_timestamp", finishTime);
                    json.put("sample_rate",
                            TraceConfig.getInstance().getSampleRate(serviceName));
                    json.put("is_finished", 1);
                    // Every event from this class carries report_mode 0 and is_finished 1.
                    json.put("report_mode", 0);
                    if (tags != null) {
                        json.put("tags", new JSONObject(tags));
                    }
                    EventCenter.getInstance().addEvent(new JsonEvent("tracer", json));
                } catch (JSONException ignore) {
                }
            }
        });
    }
}
