/*
 * Immutable record of a player's server and role that Gson serializes under snake_case keys such
 * as server_id and role_name. The constructor is package-private, so code outside this package can
 * only get instances from Builder. Each setter stores one value and returns the builder for
 * chaining, and build copies the four fields across. Unset fields stay null, because @NonNull is
 * only an annotation and nothing checks it. setZonename fills serverName. @Keep stops the shrinker
 * from renaming or removing the class.
 */
package com.bytedance.ttgame.module.rn.api.model;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class GmUploadInfo {
    @SerializedName("server_id")
    private String serverId;

    @SerializedName("server_name")
    private String serverName;

    @SerializedName("role_id")
    private String roleId;

    @SerializedName("role_name")
    private String roleName;

    public String getServerId(){
        return this.serverId;
    }

    public String getServername(){
        return this.serverName;
    }

    public String getRoleid(){
        return this.roleId;
    }

    public String getRolename(){
        return this.roleName;
    }

    GmUploadInfo(Builder builder) {
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
    }

    public static class Builder {
        String serverId;
        String serverName;
        String roleId;
        String roleName;

        public Builder setServerId(@NonNull String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setZonename(@NonNull String zonename) {
            this.serverName = zonename;
            return this;
        }

        public Builder setRoleid(@NonNull String roleid) {
            this.roleId = roleid;
            return this;
        }

        public Builder setRolename(@NonNull String rolename) {
            this.roleName = rolename;
            return this;
        }

        public GmUploadInfo build() {
            return new GmUploadInfo(this);
        }
    }
}
