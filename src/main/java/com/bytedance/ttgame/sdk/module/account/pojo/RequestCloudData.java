package com.bytedance.ttgame.sdk.module.account.pojo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The cloud login config: the "data" of the cloud answer and the one row of the request_cloud
 * table. The JSON keys are the table's column names.
 */
@Keep
public class RequestCloudData {
    /** Not sent by the server; set to 1 before saving so that each save replaces the one row. */
    public int id;

    @SerializedName("logo_url")
    public String logoUrl;

    @SerializedName("protocol")
    public String protocolUrl;

    @SerializedName("policy_url")
    public String policyUrl;

    @SerializedName("protocol_check")
    public boolean protocolCheck;

    @SerializedName("identity_type")
    public int identityType;

    /** The text "true" turns the little helper on. */
    public String little_helper;

    public boolean display_visitor;

    /** Login ways (3 Toutiao, 4 Aweme) not to show. */
    public List<Integer> hide_login_way;

    /**
     * The lists map to TEXT columns in request_cloud.
     */
    @SerializedName("login_list")
    public List<Integer> loginList;

    @SerializedName("one_key_conf")
    public String oneKeyConf;

    public boolean unlimited_visitor_status;

    public boolean multi_bind_status;

    public List<String> to_resolve_domains;

    public boolean game_net_quality_report;

    @SerializedName("zb_protocol_url")
    public String zbProtocolUrl;

    public boolean pass_emulator;

    @SerializedName("is_can_unbind")
    public boolean isCanUnbind;

    /**
     * When absent from the answer, bindLimit, gateType and ageLimit read as 0.
     */
    @SerializedName("bind_limit")
    public int bindLimit;

    @SerializedName("gate_type")
    public int gateType;

    @SerializedName("age_limit")
    public int ageLimit;

    public boolean display_visitor_conf;
}
