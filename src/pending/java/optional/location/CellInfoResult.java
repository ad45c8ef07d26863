/*
 * Gson-mapped cell data: the serving cell under "current" and the neighboring cells under
 * "neighboring".
 */
package optional.location;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CellInfoResult {
    // 当前小区信息
    @SerializedName("current")
    public CellInfoItem currentCell;
    // 相邻小区信息
    @SerializedName("neighboring")
    public List<CellInfoItem> neighboringCells;
}
