package optional.location;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an administrative region. area is 0 when the field is absent.
 */
public class RegionInfo {
    // 行政区域Id
    @SerializedName("id")
    public String regionId;
    // 行政区域名称
    @SerializedName("name")
    public String regionName;
    // 城市adcode
    @SerializedName("adcode")
    public String adcode;
    // 区域的中心点
    @SerializedName("center_point")
    public GeoPoint centerPoint;
    // 区域的面积
    @SerializedName("area")
    public double area;
}
