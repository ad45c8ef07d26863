/*
 * Holds one product record read from JSON through Gson, which takes its keys from the
 * @SerializedName annotations; each setter returns the same object so calls can be chained.
 * PayService sorts fetched products into subscription and in-app lists by isSubscription.
 */
package pelnefen.toutiao;

import com.google.gson.annotations.SerializedName;

public class ProductItem {
    @SerializedName("aid")
    private int aid;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("price")
    private long price;
    @SerializedName("price_desc")
    private String priceDesc;
    @SerializedName("currency_type")
    private String currencyType;
    /**
     * Filled from goods_type. isSubscription compares it with SUBSCRIPTION, so a missing key
     * leaves 0 and the item counts as not a subscription.
     */
    @SerializedName("goods_type")
    private int type;
    /**
     * 商品创建时间
     */
    @SerializedName("create_time")
    private String createTime;
    /**
     * 商品更新时间
     */
    @SerializedName("update_time")
    private String updateTime;

    /**
     * Goods type value that marks a subscription; any other value, e.g. 0 or 1, is handled by
     * PayService as an in-app product.
     */
    public static final int SUBSCRIPTION = 3;

    public int getAid() {
        return aid;
    }

    public ProductItem setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public ProductItem setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public ProductItem setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public long getPrice() {
        return price;
    }

    public ProductItem setPrice(long price) {
        this.price = price;
        return this;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public ProductItem setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
        return this;
    }

    /**
     * Returns the currencyType field, which is mapped from the currency_type key.
     */
    public String getCurrentcyType() {
        return currencyType;
    }

    public ProductItem setCurrentcyType(String currencyType) {
        this.currencyType = currencyType;
        return this;
    }

    public int getType() {
        return type;
    }

    public ProductItem setType(int type) {
        this.type = type;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public ProductItem setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public ProductItem setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    /**
     * True only when goods_type equals 3, the SUBSCRIPTION value; e.g. type 3 returns true and
     * type 2 returns false.
     */
    public boolean isSubscription() {
        return type == SUBSCRIPTION;
    }
}
