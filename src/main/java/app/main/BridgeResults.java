/*
 * Factory helpers that turn a status code into a BridgeResult. Most helpers go through
 * buildResult, which pairs the message with a new empty JSON object. errorWithObject and
 * successWithObject call the factory directly so they can carry caller data. The default helpers
 * reuse BridgeConstants strings as their messages.
 */
package app.main;

import org.json.JSONObject;

public class BridgeResults {

    /**
     * Private codes used only to choose a factory method in buildResult.
     */
    private static final int ERROR = 0;
    private static final int SUCCESS = 1;
    private static final int NO_PRIVILEGE = -1;
    private static final int UNAVAILABLE = -2;
    private static final int UNSUPPORTED = -3;

    /**
     * An unknown code falls to the default branch and returns null. Every public helper passes one
     * of the five known codes.
     */
    private static BridgeResult buildResult(String msg, int code) {
        BridgeResult bridgeResult = null;
        switch (code) {
            case NO_PRIVILEGE:
                bridgeResult = BridgeResult.FACTORY.noPrivilege(msg, new JSONObject());
                break;
            case SUCCESS:
                // The success factory takes data first and message second, the reverse of the
                // other factory calls here.
                bridgeResult = BridgeResult.FACTORY.success(new JSONObject(), msg);
                break;
            case ERROR:
                bridgeResult = BridgeResult.FACTORY.error(msg, new JSONObject());
                break;
            case UNAVAILABLE:
                bridgeResult = BridgeResult.FACTORY.unavailable(msg, new JSONObject());
                break;
            case UNSUPPORTED:
                bridgeResult = BridgeResult.FACTORY.unsupported(msg, new JSONObject());
                break;
            default:
                break;
        }
        return bridgeResult;
    }

    public static BridgeResult errorResult(String msg) {
        return buildResult(msg, ERROR);
    }

    public static BridgeResult defaultError() {
        return errorResult(BridgeConstants.ERROR);
    }

    public static BridgeResult errorWithObject(JSONObject data) {
        return BridgeResult.FACTORY.error(BridgeConstants.ERROR, data);
    }

    public static BridgeResult contextNullError() {
        return errorResult("Context is null");
    }

    public static BridgeResult successResult(String msg) {
        return buildResult(msg, SUCCESS);
    }

    public static BridgeResult defaultSuccess() {
        return successResult(BridgeConstants.SUCCESS);
    }

    public static BridgeResult successWithObject(JSONObject data) {
        return BridgeResult.FACTORY.success(data, BridgeConstants.SUCCESS);
    }

    public static BridgeResult noPrivilegeResult(String msg) {
        return buildResult(msg, NO_PRIVILEGE);
    }

    public static BridgeResult defaultNoPrivilege() {
        return noPrivilegeResult(BridgeConstants.NO_PRIVILEGE);
    }

    public static BridgeResult unavailableResult(String msg) {
        return buildResult(msg, UNAVAILABLE);
    }

    public static BridgeResult unsupportedResult(String msg) {
        return buildResult(msg, UNSUPPORTED);
    }
}
