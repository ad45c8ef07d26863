/*
 * Gson-mapped positioning result that carries the chosen location alongside separate IP,
 * device-id, user-selected and GPS candidates, plus the error block; any candidate missing from
 * the JSON stays null.
 */
package optional.location;

import com.google.gson.annotations.SerializedName;

/**
 * LBS定位结果
 */
public class LbsResult {
    // 定位结果
    @SerializedName("Location")
    public LocationPoint location;
    // 是基于IP的定位结果
    @SerializedName("IPLocation")
    public LocationPoint ipLocation;
    // 是基于DeviceId的定位结果
    @SerializedName("DeviceIdLocation")
    public LocationPoint deviceIdLocation;
    // 用户选中的定位结果
    @SerializedName("UserSelectedLocation")
    public LocationPoint userSelectedLocation;
    // GPS的结果
    @SerializedName("GPSLocation")
    public LocationPoint gpsLocation;
    // 错误码信息
    @SerializedName("BaseResp")
    public BaseResponse2 baseResp;

    /**
     * Every candidate is printed, so the null ones appear as the text "null" in logs.
     */
    @Override
    public String toString() {
        return "BdLBSResult{" +
                "location=" + location +
                ", ipLocation=" + ipLocation +
                ", deviceIdLocation=" + deviceIdLocation +
                ", userSelectedLocation=" + userSelectedLocation +
                ", gpsLocation=" + gpsLocation +
                ", baseResp=" + baseResp +
                '}';
    }
}
