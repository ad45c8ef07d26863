/*
 * Holds one account in a shape that serves both Room and Gson, so the user parsed from the
 * server's answer is the same object that is stored in user_info. Each field names its column and
 * its JSON key outright through the annotations, so renaming a field leaves the stored and parsed
 * names unchanged. Implementing Serializable lets the whole account travel in an Intent or Bundle,
 * and a key missing from the JSON leaves its field at the Java default of 0, false or null.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** An account that logged in on this device: a row of user_info, and the account server's user. */
@Entity(tableName = "user_info")
public class UserInfoData implements Serializable {
    /**
     * As the primary key, userId allows only one row per account in user_info.
     */
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    @SerializedName("user_id")
    public long userId;

    @ColumnInfo(name = "nickname")
    @SerializedName("nickname")
    public String nickname;

    @ColumnInfo(name = "avatar_url")
    @SerializedName("avatar_url")
    public String avatarUrl;

    @ColumnInfo(name = "token")
    @SerializedName("token")
    public String token;

    @ColumnInfo(name = "is_verified")
    @SerializedName("is_verified")
    public boolean isVerified;

    @ColumnInfo(name = "user_type")
    @SerializedName("user_type")
    public int userType;

    @ColumnInfo(name = "is_pay")
    @SerializedName("is_pay")
    public boolean isPay;

    @ColumnInfo(name = "is_bound")
    @SerializedName("is_bound")
    public boolean isBound;

    @ColumnInfo(name = "login_time")
    @SerializedName("login_time")
    public long loginTime;

    @ColumnInfo(name = "has_pwd")
    @SerializedName("has_pwd")
    public boolean hasPwd;

    @ColumnInfo(name = "mobile")
    @SerializedName("mobile")
    public String mobile;

    @ColumnInfo(name = "sdk_open_id")
    @SerializedName("sdk_open_id")
    public String sdkOpenId;

    @ColumnInfo(name = "tt_user_id")
    @SerializedName("tt_user_id")
    public long ttUserId;

    @ColumnInfo(name = "email")
    @SerializedName("email")
    public String email;

    @ColumnInfo(name = "aweme_name")
    @SerializedName("aweme_name")
    public String awemeName;

    /**
     * Field name and key differ here (isAwemeNew against aweme_is_new), as with isToutiaoNew
     * below; the annotated key alone decides what is parsed and stored.
     */
    @ColumnInfo(name = "aweme_is_new")
    @SerializedName("aweme_is_new")
    public boolean isAwemeNew;

    @ColumnInfo(name = "toutiao_name")
    @SerializedName("toutiao_name")
    public String toutiaoName;

    @ColumnInfo(name = "toutiao_is_new")
    @SerializedName("toutiao_is_new")
    public boolean isToutiaoNew;

    @ColumnInfo(name = "can_bind_visitor")
    @SerializedName("can_bind_visitor")
    public boolean canBindVisitor;

    @ColumnInfo(name = "login_way")
    @SerializedName("login_way")
    public int loginWay;

    /**
     * A list kept in one column: Room can store it only through a type converter for
     * List<ConnectInfoData>.
     */
    @ColumnInfo(name = "connect_infos")
    @SerializedName("connect_infos")
    public List<ConnectInfoData> connect_infos;

    @ColumnInfo(name = "aweme_sec_platform_uid")
    @SerializedName("aweme_sec_platform_uid")
    public String awemeSecPlatformUid;

    @ColumnInfo(name = "uuid")
    @SerializedName("uuid")
    public String uuid;

    @ColumnInfo(name = "multi_bind_status")
    @SerializedName("multi_bind_status")
    public boolean multiBindStatus;

    @ColumnInfo(name = "conflict_user_id")
    @SerializedName("conflict_user_id")
    public long conflictUserId;

    /**
     * An int rather than a boolean like the other is_ fields, so is_sc_login must arrive as a
     * number; Gson does not turn true or false into an int.
     */
    @ColumnInfo(name = "is_sc_login")
    @SerializedName("is_sc_login")
    public int isScLogin;
}
