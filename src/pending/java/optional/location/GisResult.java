/*
 * Gson-mapped reverse-geolocation result: a location point, a disputed-area flag and the shared
 * error block, all printed on one line by toString.
 */
package optional.location;

import com.google.gson.annotations.SerializedName;

public class GisResult {
    // 位置信息
    @SerializedName("location")
    public LocationPoint location;
    // 是否是有争议地区
    @SerializedName("IsDisputed")
    public boolean disputed;
    // 错误码信息
    @SerializedName("BaseResp")
    public BaseResponse2 baseResp;

    @Override
    public String toString() {
        return "BdGisResult{" +
                "location=" + location +
                ", isDisputed=" + disputed +
                ", baseResp=" + baseResp +
                '}';
    }
}
