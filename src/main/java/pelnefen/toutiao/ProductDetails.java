/*
 * Holds one product's listing data: an id, type, title, description, a current and an original
 * price, and one currency code field. Each price is kept both as a string and as a long micros
 * amount. Every setter returns the same instance, so values can be set in one chained expression.
 * Nothing is checked or derived, so unset strings read back as null and unset amounts as 0.
 */
package pelnefen.toutiao;

public class ProductDetails {
    private String productId;
    /**
     * Display form of the price, stored apart from priceAmountMicros; the two agree only if
     * callers set both.
     */
    private String price;
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String originalPrice;
    /**
     * An unset amount reads as 0, so 0 alone cannot show whether an original price was given.
     */
    private long originalPriceAmountMicros;
    private String title;
    private String description;
    private String type;

    public String getProductId() {
        return this.productId;
    }

    /**
     * Returns this rather than void so calls chain, e.g. new
     * ProductDetails().setProductId(id).setTitle(t).
     */
    public ProductDetails setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getType() {
        return this.type;
    }

    public ProductDetails setType(String type) {
        this.type = type;
        return this;
    }

    public String getPrice() {
        return this.price;
    }

    public ProductDetails setPrice(String price) {
        this.price = price;
        return this;
    }

    public long getPriceAmountMicros() {
        return this.priceAmountMicros;
    }

    public ProductDetails setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
        return this;
    }

    public String getPriceCurrencyCode() {
        return this.priceCurrencyCode;
    }

    public ProductDetails setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
        return this;
    }

    public String getOriginalPrice() {
        return this.originalPrice;
    }

    public ProductDetails setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
        return this;
    }

    public long getOriginalPriceAmountMicros() {
        return this.originalPriceAmountMicros;
    }

    public ProductDetails setOriginalPriceAmountMicros(long originalPriceAmountMicros) {
        this.originalPriceAmountMicros = originalPriceAmountMicros;
        return this;
    }

    public String getTitle() {
        return this.title;
    }

    public ProductDetails setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public ProductDetails setDescription(String description) {
        this.description = description;
        return this;
    }
}
