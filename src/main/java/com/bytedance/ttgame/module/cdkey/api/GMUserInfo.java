/*
 * Carries one gift exchange request. The activity, process and from-H5 flag are fixed when the
 * object is built, while the server, role and source are set afterwards and can be changed at any
 * time.
 */
package com.bytedance.ttgame.module.cdkey.api;

/** A gift exchange of an activity's step, with the role, server and source when the game gives them. */
public class GMUserInfo {
    private final String activityId;
    private final String processId;
    private final boolean fromH5;
    /**
     * Starts as an empty string rather than null, so these getters return null only if a setter
     * was given null.
     */
    private String serverId = "";
    private String roleID = "";
    private String fromSource = "";

    public GMUserInfo(String activityId, String processId, boolean fromH5) {
        this.activityId = activityId;
        this.processId = processId;
        this.fromH5 = fromH5;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getProcessId() {
        return processId;
    }

    public boolean isFromH5() {
        return fromH5;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }
}
