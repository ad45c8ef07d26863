package com.bytedance.ttgame.module.cdkey.api;

/** A CD key to exchange for a role on a server. */
public class CDKeyInfo {
    private final String cdKey;
    private final String roleId;
    private final String serverId;

    /**
     * Values are stored as given, nulls included; the fields are final, so the key never changes.
     */
    public CDKeyInfo(String cdKey, String roleId, String serverId) {
        this.cdKey = cdKey;
        this.roleId = roleId;
        this.serverId = serverId;
    }

    public String getCdKey() {
        return cdKey;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }
}
