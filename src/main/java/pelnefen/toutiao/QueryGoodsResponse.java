/*
 * Gson fills these fields through their SerializedName keys.
 */
package pelnefen.toutiao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The game server's product list: {code, message, products}. */
public class QueryGoodsResponse {
    /**
     * Defaults to -1, so a reply missing its code is not a success.
     */
    @SerializedName("code")
    public int code = -1;
    @SerializedName("message")
    public String message;
    @SerializedName("products")
    public List<ProductItem> products;

    public boolean isSuccess() {
        return code == 0;
    }
}
