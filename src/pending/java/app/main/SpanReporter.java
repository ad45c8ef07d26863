/*
 * Turns one Span into a JSON log record with log_type tracer_span and decides whether that record
 * is sampled, through the JsonUtils methods. packLog copies the span's IDs, operation name,
 * timing, tags, logs and thread id. It then asks the TraceConfig singleton for the hit rules and
 * sample rate, keyed by the service name captured at construction. isSampled uses the same
 * hit-rule lookup, and the other overrides return fixed values.
 */
package app.main;

import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SpanReporter implements JsonUtils {

    private final Span span;
    private final String serviceName;

    /**
     * The service name is read once here, so packLog and isSampled both use this value rather than
     * re-reading it from the span.
     */
    public SpanReporter(Span entity) {
        this.serviceName = entity.getServiceName();
        this.span = entity;
    }

    @Override
    @Nullable
    public JSONObject packLog() {
        JSONObject object;
        try {
            object = new JSONObject();

            object.put("log_type", "tracer_span");
            object.put("service", serviceName);
            // Concatenation stores each ID as its string form, so it appears as a JSON string
            // rather than a number; the same applies to span, parent and reference IDs.
            object.put("trace_id", "" + span.getTraceId());
            object.put("span_id", "" + span.getSpanId());
            object.put("operation_name", span.getOperationName());
            object.put("parent_id", "" + span.getParentId());
            object.put("reference_id", "" + span.getReferenceId());
            object.put("start_timestamp", span.getStartTime());
            object.put("finish_timestamp", span.getFinishTime());

            Map<String, String> tags = span.getTags();
            // The tags key is left out entirely when the map is null or empty.
            if (tags != null && !tags.isEmpty()) {
                JSONObject tagsJson = new JSONObject(span.getTags());
                object.put("tags", tagsJson);
            }

            List<SpanLog> logs = span.getLogs();
            if (!CollectionUtils.isEmpty(logs)) {
                JSONArray array = new JSONArray();
                for (SpanLog log : logs) {
                    // A SpanLog whose toJson failed adds null to the array rather than being
                    // skipped.
                    array.put(log.toJson());
                }
                object.put("logs", array);
            }

            object.put("thread_id", span.getThreadId());

            int ruleId = span.getRuleId();
            // hit_rules is the integer that TraceConfig returns for this span's rule id and
            // service; isSampled compares that same value with zero.
            object.put("hit_rules",
                    TraceConfig.getInstance().getHitRules(ruleId, serviceName));
            object.put("sample_rate", TraceConfig.getInstance().getSampleRate(serviceName));
            object.put("is_finished", 1);
        } catch (JSONException ignore) {
            // Any JSON failure discards the whole record rather than returning a partial one.
            return null;
        }
        return object;
    }

    @Override
    public boolean isSampled(JSONObject header) {
        // The span counts as sampled when the hit-rule value for its rule id and service is
        // non-zero; the header argument is not consulted.
        int ruleId = span.getRuleId();
        int sampleRate = TraceConfig.getInstance().getHitRules(ruleId, serviceName);
        return sampleRate != 0;
    }

    @Override
    public String getLogType() {
        // Log type and subtype are both tracing, unlike the tracer_span log_type written inside
        // the JSON body.
        return  "tracing";
    }

    @Override
    public String getSubType() {
        return "tracing";
    }

    @Override
    public boolean isUrgent() {
        // Records are marked neither urgent, nor for immediate upload, nor for immediate saving.
        return false;
    }

    @Override
    public boolean isUploadImmediately() {
        return false;
    }

    @Override
    public boolean isSaveImmediately() {
        return false;
    }
}
