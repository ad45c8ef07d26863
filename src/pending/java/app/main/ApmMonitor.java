/*
 * Static forwarder that passes monitoring calls to one shared agent installed through setApmAgent.
 * Each monitor method checks for an agent and forwards its arguments unchanged. With no agent, a
 * call is dropped silently, unless strict mode is on, in which case it throws a RuntimeException.
 * When strict mode is enabled, setApmAgent must run before any monitoring call.
 */
package app.main;

import com.bytedance.services.apm.api.IApmAgent;

import org.json.JSONObject;

public class ApmMonitor {

    /**
     * Shared by every static method; null means no agent is installed and is what hasApmAgent
     * reports.
     */
    protected static IApmAgent apmAgent;
    /**
     * Volatile, so a setStrictMode call made on one thread is seen by monitor calls on other
     * threads.
     */
    protected static volatile boolean strictMode;

    /**
     * The class is used only through its statics, but subclasses can reach the protected fields.
     */
    protected ApmMonitor() {}

    public static void setApmAgent(IApmAgent apm) {
        apmAgent = apm;
    }

    public static void monitorEvent(String serviceName, JSONObject logTypeJson, JSONObject jsonObject, JSONObject jsonObject2) {
        // The agent is read once into a local, so the null check and the forwarded call use the
        // same agent even if setApmAgent runs concurrently.
        IApmAgent agent = apmAgent;
        if (agent == null) {
            if (strictMode) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            agent.monitorEvent(serviceName, logTypeJson, jsonObject, jsonObject2);
        }
    }

    public static void monitorLog(String serviceName, JSONObject jsonObject) {
        IApmAgent agent = apmAgent;
        if (agent == null) {
            if (strictMode) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            agent.monitorLog(serviceName, jsonObject);
        }
    }

    @Deprecated
    public static void monitorStatusRate(String serviceName, int status, JSONObject jsonObject) {
        IApmAgent agent = apmAgent;
        if (agent == null) {
            if (strictMode) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            agent.monitorStatusRate(serviceName, status, jsonObject);
        }
    }

    @Deprecated
    public static void monitorDuration(String serviceName, JSONObject jsonObject, JSONObject jsonObject1) {
        IApmAgent agent = apmAgent;
        if (agent == null) {
            if (strictMode) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            agent.monitorDuration(serviceName, jsonObject, jsonObject1);
        }
    }

    @Deprecated
    public static void monitorStatusAndDuration(String serviceName, int status, JSONObject jsonObject, JSONObject jsonObject1) {
        IApmAgent agent = apmAgent;
        if (agent == null) {
            if (strictMode) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            agent.monitorStatusAndDuration(serviceName, status, jsonObject, jsonObject1);
        }
    }

    public static boolean hasApmAgent() {
        return apmAgent != null;
    }

    public static boolean isStrictMode() {
        return strictMode;
    }

    public static void setStrictMode(boolean strict) {
        ApmMonitor.strictMode = strict;
    }
}
