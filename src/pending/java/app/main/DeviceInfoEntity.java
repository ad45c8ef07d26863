/*
 * Holds a list of DeviceInfoData that Gson maps to the JSON key "devices", annotated as a non-null
 * Room primary key.
 */
package app.main;

import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.sdk.module.account.pojo.DeviceInfoData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceInfoEntity{

    @NonNull
    @SerializedName("devices")
    @PrimaryKey
    public List<DeviceInfoData> devices;

}
